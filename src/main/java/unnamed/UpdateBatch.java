package unnamed;

public class UpdateBatch {
}
