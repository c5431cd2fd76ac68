/*
 * Handles the end of a load: onLoaded stores the result data in AppState, marks it loaded and
 * clears the comms stop flag, then shows screen 1 on the owning Game if redirected is set.
 */
package unnamed;

import java.util.Vector;

public final class CountryLoadTask extends Handler implements LoadListener {
    public boolean redirected = false;
	private Object pendingValue = null;
	public String pendingTitle = null;
	public Vector pendingList = null;
	private SegmentData pendingSegment = null;
	private SearchData pendingSearch = null;
	public String pendingText = null;

    public CountryLoadTask(int transitionLength, Game owner) {
        super(transitionLength, owner);
    }

    public void onLoaded(LoadResult result) {
        Comms.commsLoopStop = false;

        AppState.loadedData = result.getData();
        AppState.dataLoaded = true;
        
        if (redirected == true) super.owner.showScreen(1);
    }
    
	
	/**
	 * Ignores the flag and always asks the owner to refresh with true.
	 */
	public final void setClosed(boolean closed) {
		super.owner.refresh(true);
	}

}
