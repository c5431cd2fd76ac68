package unnamed;

public class SoundIndex {
}
