package unnamed;

public class ScanResultPool {
}
