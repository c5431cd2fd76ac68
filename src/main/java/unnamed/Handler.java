package unnamed;

/**
 * Base for screens, holding their index and the owning Game.
 */
public abstract class Handler
{
    public int index;
    public Game owner;
    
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
