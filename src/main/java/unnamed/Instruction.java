package unnamed;

public class Instruction {
}
