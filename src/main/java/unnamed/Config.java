package unnamed;

public class Config {
}
