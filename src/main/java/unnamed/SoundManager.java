/*
 * Loads the sound index through readData and per-sound durations from the "timing" record store,
 * and serves sound data from the "sounds" record store or from jar resources. load runs the
 * superclass load, then reads the durations. If they are missing, it computes them from the record
 * sizes in "sounds" when that store exists, or from the jar resources otherwise. It saves them to
 * record 1 of "timing" and reads them again. openResourceById needs loadedFlags and store, which
 * readData and load set up.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class SoundManager extends LoaderBase {

    public int[] soundTimes;
	private boolean[] loadedFlags;
	public RecordStore store;
	
	public SoundManager(Screen owner) {
		super(owner);
		storeName = "sounds";
		resourcePath = "/s/sound.bin";
		soundTimes = null;
		loadedFlags = null;
	}
	
	public final InputStream openResource(String path) {
		return AppContext.getInstance().openStream(storeName, path);
	}
	
	public final boolean load() {

		boolean result = super.load();
		boolean rebuildTimings = false;

		if (!loadTimings())
			rebuildTimings = true;

		if (rebuildTimings) {
			
			RecordStore store = null;
			
			try
			{
	
				int[] timingsArray;
	
				// When the "sounds" store exists, timings come from its record sizes; otherwise
				// the jar resources are read.
				if (RecordStores.exists("sounds"))
					timingsArray = computeTimings();
				else
					timingsArray = loadTimingsFromResource();
	
				store = storage.open("timing", true);
				// writeRecord(1, ...) needs record 1 to exist, so an empty record is added to a
				// new store first.
				if (store.size() < 1)
					store.addRecord(null, 0, 0);
	
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				DataOutputStream dos = new DataOutputStream(baos);
				// Each timing is written as a 4-byte big-endian int in index order, the layout
				// loadTimings reads back; e.g. 3 sounds give 12 bytes.
				for (int i = 0; i < timingsArray.length; i++)
					dos.writeInt(timingsArray[i]);
				dos.close();
				byte[] timingsData = baos.toByteArray();
				store.writeRecord(1, timingsData, 0, timingsData.length);
				store.close();
	
			} catch (Exception ex) {
				// Nothing is saved (no timings, or a write failed); the timing store is closed.
				if (store != null)
					store.close();
			}
	
			loadTimings();
	
		}

		// Opened after the timings step, whatever its outcome; openResourceById reads sound
		// records from this store.
		store = RecordStores.openStore(storeName);
		return result;
		
	}
	
	public final InputStream openResourceById(int index) {
		
		InputStream stream = null;

		// Sound index i lives in record i + 4, the same offset computeTimings uses with sizeOf;
		// e.g. sound 0 is record 4.
		int recordId = index + 3 + 1;
		
		if (loadedFlags[index]) {
			
			byte[] data;
			
			if ((data = RecordStores.readRecord(store, recordId)) != null) {
				stream = new ByteArrayInputStream(data);
			} else {
				// Clearing the flag sends later requests for this sound straight to the jar
				// resource.
				loadedFlags[index] = false;
			}
			
		}
		
		if (stream == null) {
			String soundPath = SoundIndex.path(index);
			stream = getClass().getResourceAsStream(soundPath);
		}
		
		return stream;
		
	}
	
	private boolean loadTimings() {
		
		int soundCount = SoundIndex.count();
		soundTimes = new int[soundCount];
		
		try {
			
			RecordStore store = super.storage.open("timing", false);
			byte[] timingsData = store.read(1);
			store.close();
			
			ByteArrayInputStream bais = new ByteArrayInputStream(timingsData);
	        DataInputStream dis = new DataInputStream(bais);

	        for (int i = 0; i < soundCount; i++)
	            soundTimes[i] = dis.readInt();
	        
	        dis.close();
	        
	        return true;
	        
		} catch (Exception ex) {
			
			 // Any failure, including a record holding fewer ints than there are sounds, sets
			 // every timing to 2000, even those already read, and the false result makes load
			 // rebuild them.
			 for (int i = 0; i < soundTimes.length; i++)
				 soundTimes[i] = 2000;
			 
		}
		
		return false;
		
	}
	
	protected final void readData(DataInputStream dis) throws IOException {
		
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int bytesRead = 0;
		
		while ((bytesRead = dis.read(buffer)) > 0)
			baos.write(buffer, 0, bytesRead);
		
		baos.close();
		SoundIndex.load(baos.toByteArray());
		int count = SoundIndex.count();
		// Every sound is marked as stored in the record store until a failed read clears its flag.
		loadedFlags = new boolean[count];
		
		for (int i = 0; i < count; i++)
			loadedFlags[i] = true;
		
	}
	
	private int[] computeTimings()
	{
		int count = SoundIndex.count();
		int[] timings = new int[count];
		RecordStore store = null;
		
		try {
			store = super.storage.open("sounds", false);
			for (int i = 0; i < timings.length; i++)
				timings[i] = (store.sizeOf(i + 3 + 1) * AppConstants.soundTimingSlope + AppConstants.soundTimingIntercept) / 1000;
			store.close();
		} catch (Exception ex) {
			// Timings not all read are none: nothing is saved as if they were.
			timings = null;
			if (store != null)
				store.close();
		}

		return timings;
	}

	private int[] loadTimingsFromResource() {
		
		int[] timings = null;
		
		try
		{

			InputStream stream;
			InputStream soundStream;
			
			if ((stream = this.getClass().getResourceAsStream("/s/sound.bin")) != null) {
				
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int bytesRead = 0;
				
				while ((bytesRead = stream.read(buffer)) > -1)
					baos.write(buffer, 0, bytesRead);
				
				baos.close();
				stream.close();
				
				// Reloads SoundIndex from the jar resource before counting, replacing any index
				// loaded earlier.
				SoundIndex.load(baos.toByteArray());
			
				timings = new int[SoundIndex.count()];
				
				for (int i = 0; i < timings.length; i++)
				{
					String soundPath = SoundIndex.path(i);
			
					// A sound whose resource is missing keeps a timing of 0.
					if ((soundStream = this.getClass().getResourceAsStream(soundPath)) != null) {
			
						baos = new ByteArrayOutputStream();
						
						while ((bytesRead = soundStream.read(buffer)) > -1)
							baos.write(buffer, 0, bytesRead);
						
						baos.close();
						
						timings[i] = (baos.toByteArray().length * AppConstants.soundTimingSlope + AppConstants.soundTimingIntercept) / 1000;
				
						soundStream.close();
						
					}
					
				}
			}
			
		} catch (IOException ex) {
			// Timings not all read are none: nothing is saved as if they were.
			timings = null;
		}

		return timings;
		
	}

	public final void closeStore() {
		this.store.close();
	}
	
}
