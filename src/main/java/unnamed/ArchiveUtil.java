package unnamed;

public class ArchiveUtil {
}
