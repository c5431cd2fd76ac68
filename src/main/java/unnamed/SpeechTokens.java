package unnamed;

public class SpeechTokens {
}
