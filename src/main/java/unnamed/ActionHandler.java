/*
 * Contract for a handler that tests a snapshot against an action buffer, resolves an int, and
 * receives results and event ids.
 */
package unnamed;

public interface ActionHandler
{
    boolean canHandle(Snapshot snapshot, InstructionBuffer actions);

    int resolve(Snapshot snapshot, InstructionBuffer model, InstructionBuffer actions, boolean hasFocus, boolean dispatched, int state);

    void onResult(ConfigAccess config, boolean success, String resolvedValue);

    void onEvent(int eventId);
}
