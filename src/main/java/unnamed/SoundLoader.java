package unnamed;

public class SoundLoader {
}
