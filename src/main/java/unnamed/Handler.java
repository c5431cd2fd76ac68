package unnamed;

/**
 * Base of the handlers: each holds its id (index) and the owning Game. The sessions (screens)
 * shown under an id are built with their handler.
 */
public abstract class Handler
{
    public int index;
    public Game owner;
    
    /**
     * Subclasses pass their id and owning Game straight through; nothing else is set here.
     */
    public Handler(int index, Game owner)
    {
        this.index = index;
        this.owner = owner;
    }
    
    /**
     * Empty default, so subclasses override it only when they need exit handling.
     */
    public void onExit() { }
}
