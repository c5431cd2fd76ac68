package unnamed;

public class PixelBuffer {
}
