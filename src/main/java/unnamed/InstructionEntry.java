package unnamed;

public class InstructionEntry {
}
