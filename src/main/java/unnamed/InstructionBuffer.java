package unnamed;

public class InstructionBuffer {
}
