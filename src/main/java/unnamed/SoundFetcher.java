package unnamed;

public class SoundFetcher {
}
