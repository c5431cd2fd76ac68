package unnamed;

public final class LoadThread extends Thread {

	private final SoundLoader owner;
	private final int targetId;
	
	public LoadThread(SoundLoader owner, int targetId) {
		this.owner = owner;
		this.targetId = targetId;
	}
	
	public final void run() {
		
		if (!owner.enabled) {
			owner.callback.onFinished();
			owner.running = false;
			return;
		}
		
		if (owner.cancelled) {
			owner.callback.onCancelled();
			owner.running = false;
			return;
		}
		
		PackageEntry entry = null;
		if (owner.entries != null) {
			// look up the entry with the requested id
			int index;
			// Linear scan stops at the first entry whose id matches; if none matches, index ends
			// equal to the length and entry stays null.
			for (index = 0; index < owner.entries.length && owner.entries[index].id != targetId; index++) {}
			if (index != owner.entries.length)
				entry = owner.entries[index];
		}
		
		boolean failed = false;
		
		if (entry == null) {
			owner.callback.onFinished();
		} else {
			
			// Up to three fetch passes, each waiting at most 3000 ms; a pass that succeeds ends the
			// loop, one that fails is retried, and running cleared stops the loop. onFinished comes
			// only after a pass that succeeded.
			for (int i=0; i<3; i++) {
				SoundFetcher fetcher = new SoundFetcher(owner, entry.pkg, entry.rate);
				owner.fetcher = fetcher;
				if (!owner.running) {
					failed = true;
					break;
				}
				fetcher.start();
				fetcher.awaitFinished(3000);
				if (!owner.running) {
					failed = true;
					break;
				}
				failed = !fetcher.succeeded();
				if (!failed)
					break;
			}
			if (!failed) {
				owner.callback.onFinished();
			}
			
		}
		
		// Cleared on every path that reaches the end, including failure, so the owner can start
		// another load.
		owner.running = false;
		
	}
	
}
