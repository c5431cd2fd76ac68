/*
 * Runs turn-by-turn guidance on its own thread, and each pass of run follows the same steps. It
 * takes a position fix from the engine, which is either a live one or a ReplayPositionProvider, or
 * it makes an empty timed fix when no fix has arrived. It then calls processTick, which drives a
 * phase machine: 2 sets up the route, 3 shows the first display, 4 runs guidance and 5 follows
 * arrival. Guidance output is built in a private DisplayState and copied into state.displayState
 * under that object's lock. Voice, image and sign instructions come from three InstructionBuffers
 * that take turns as front, back and spare. state, which is host.routeState, is shared with the
 * host and locked on position, mapData and displayState; terminate waits on lock until run leaves
 * its loop.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class RouteThread extends Thread implements RouteListener, TickListener, TimerListener
{
	/**
	 * The three view values are read from Settings once here and passed to painter.update when
	 * phase 2 sets up a route.
	 */
	public final int viewWidth;
	public final int viewHeight;
	public final int viewScale;
	private static boolean initialized = false;
	
	public MapPainter painter;
	public ActionHandler audioPlayer;
	
	private NavigationHost host;
	private BaseMidlet platform;
	private RouteRequestHandler routeView;
	private RouteState state;
	
	private boolean running;
	private boolean dirty;
	/**
	 * Time budget in milliseconds, counted down by wall-clock time in run while in phase 4; when
	 * it runs out, routeUi.showRoute is called and it is reset to AppConstants.cooldownMs.
	 */
	protected int cooldown;
	
	// Instruction handling
	private int currentIndex;
	/**
	 * frontBuffer holds the instructions matched against each snapshot. audioPlayer.resolve fills
	 * backBuffer, which is then swapped to the front. findNextStep fills spareBuffer ahead of time
	 * for the next stretch, and it is swapped in when the front can no longer handle the snapshot.
	 */
	private InstructionBuffer frontBuffer;
	private InstructionBuffer backBuffer;
	private InstructionBuffer spareBuffer;
	private DisplayState display;
	private Snapshot nextStep;
	/**
	 * Cost of the last voice (kind 2) entry looked at in updateDisplay, or -1 after
	 * updateRouteCosts; findNextStep is only tried while it is above 100.
	 */
	private int lastDistance;
	/**
	 * Counts non-initial snapshots in mode 2 or 3 that handleInstruction holds back, with 7 as the
	 * limit.
	 */
	private int retryCount;
	/**
	 * Consecutive mode 6 snapshots; the first 13 leave the display unchanged.
	 */
	private int stuckCount;
	/**
	 * Ticks counted by checkIdle while the engine has nothing pending; above 8, the message for
	 * string 83 may be shown.
	 */
	private int idleTicks;
	/**
	 * Consecutive -3 results from resolve; up to 3 are absorbed without changing the display
	 * unless the call is forced.
	 */
	private int retryTries;
	private LookupResult lookupResult;
	private ScanResult scanResult;
	/**
	 * Engine progress already consumed; a fix is taken only while engine.getProgress() is ahead of
	 * this.
	 */
	private int loadProgress;
	private boolean messageShown;
	/**
	 * Weighted average of speed/10 with a weight of one in four, updated only in moving modes 1
	 * and 4.
	 */
	public int averageSpeed;
	private boolean routeStarted;
	/**
	 * startRoute attempts made while no moving snapshot has been seen yet; after 5,
	 * handleInstruction stops calling startRoute.
	 */
	private int announceCount;
	/**
	 * Set when a new front buffer is installed; if no image entry comes due in that updateDisplay
	 * pass, the shown image is cleared.
	 */
	private boolean imagePending;
	private byte lastAudioMode;
	private byte lastMode;
	/**
	 * With nearLimit and farLimit, this gives hysteresis for display type 4: it switches on past
	 * farLimit and stays on until the passed distance drops to nearLimit or below.
	 */
	private boolean alertActive;
	private int nearLimit;
	private int farLimit;
	
	private TimerHandle fastTimer;
	private TimerHandle slowTimer;
	
	private boolean redrawDue;
	private long frameTimeMs;
	private long renderTimeMs;
	/**
	 * Starts at 0, which is neither NAV_MAP nor NAV_DASHBOARD, so the first getMapScreen call
	 * always runs setMap.
	 */
	private int navMode;
	private static final int NAV_MAP = 1;
	private static final int NAV_DASHBOARD = 2;
	private MapView mapScreen;
	
	private long computeTimeMs;
	private boolean alertSent;
	
	/**
	 * Base time in milliseconds added to each voice entry's playback estimate in updateRouteCosts.
	 */
	private final int zeroLineDelay;
	
	public RouteThread(NavigationHost host, BaseMidlet platform)
	{
		new StringBuffer(80);
		this.navMode = 0;
		this.messageShown = false;
		lock = new Object();
		pendingAction = false;
		this.platform = platform;
		this.host = host;
		this.state = host.routeState;
		this.state.phase = 0;
		running = true;
		currentIndex = -1;
		retryTries = 0;
		loadProgress = 0;
		lastMode = Settings.defaultMode;
		lastAudioMode = 0;
		painter = new MapPainter();
		
		// Integer.parseInt throws NumberFormatException if the property is present but not a
		// number; the constructor does not catch it.
		String timing = platform.getAppProperty("SOUND_TIMING_ZERO_LINE");
		zeroLineDelay = (timing != null) ? Integer.parseInt(timing) : 1200;
		
		viewWidth = Settings.defaultWidth;
		viewHeight = Settings.defaultHeight;
		viewScale = Settings.defaultScale;
	}
	
	/**
	 * Type 2 is ignored. dirty records that a redraw has been requested or done, and while it is
	 * set, processTick does not build up redrawDue.
	 */
	public final void markDirty(int type)
	{
		if (type != 2)
		{
			this.dirty = true;
		}
	}
	/**
	 * mapScreen is created in run, so this needs run to have started. setMap runs only when
	 * switching into map mode; zoom and smoothing are applied on every call.
	 */
	public final MapView getMapScreen()
	{
		mapScreen.setZoom(Settings.zoomLevel);
		if (NAV_MAP != this.navMode)
		{
			Font defaultFont = AppConstants.defaultFont;
			mapScreen.setMap(this.routeView.mapWidth, this.routeView.mapHeight, defaultFont, "/i/general/destination.png");
			this.navMode = NAV_MAP;
		}
		mapScreen.setSmooth(Settings.smoothMap);
		return mapScreen;
	}
	/**
	 * Any exception during setup is swallowed, so audioPlayer may stay null or only partly set up.
	 */
	private void initAudio()
	{
		try
		{
			audioPlayer = new SoundPlayer();
			audioPlayer.onResult(this.state.mapData, false, this.host.getSoundSink(true));
			audioPlayer.onEvent(Settings.soundOn ? 1 : 0);
		}
		catch (Exception e){}
	}
	/**
	 * Timers are cancelled first so no callbacks arrive during shutdown. running is cleared while
	 * lock is held, and run notifies under the same lock, so the notify cannot fall between the
	 * flag change and wait. The wait can last one full loop pass, sleep included.
	 */
	final void terminate()
	{
		TimerService.cancel(this.fastTimer);
		TimerService.cancel(this.slowTimer);
		if (this.isAlive())
		{
			synchronized (lock)
			{
				running = false;
				try
				{
					this.lock.wait();
					return;
				}
				catch (InterruptedException e){}
			}
		}		
	}
	private boolean pendingAction;
	private boolean inRoute;
	private Object lock;
	public final void run()
	{
		// Setup must finish before the loop starts: Geometry and the painter need mapData, and the
		// loop, processTick and onTimer use routeView, mapScreen and the timers.
		Geometry.init(this.state.mapData);
		routeView = (RouteRequestHandler)this.host.getScreen(Settings.getCurrentRouteIndex());
		try
		{
			this.painter.attach(this.state.mapData);
		}catch (Exception e) {}
		// Timer 1 and timer 2 both call back into onTimer, which tells them apart by slowTimer.id.
		fastTimer = TimerService.start(1, this, 30000);
		slowTimer = TimerService.start(2, this, 60000);
		this.mapScreen = new MapCanvas(false);
		this.mapScreen.attach(this.state.mapData, this.host.displayConfig);
		this.mapScreen.setFlipped(Settings.flipped);
		this.mapScreen.setStyle(this);
		this.loadProgress = 0;
		// lag is the idle polling interval. It grows by 50 ms on each pass without a fix, up to
		// 500 ms, and goes back to 0 when a fix arrives.
		long lag = 0;
		long lastRunMs = 0;
		// How long the position may go without a fix before an empty one is made: 1500 ms after a
		// restart or a real fix, then 1000 ms.
		int currentDelay = 1500;
		while (running)
		{
			try
			{
				if (this.state.restartPending)
				{
					// On the first engine swap only engineSwapped is recorded; painter.reset runs
					// on later swaps.
					if (this.state.engine != null)
					{
						this.state.engine.stop();
						this.state.engine = null;
						if (this.state.engineSwapped)
							this.painter.reset();
						else
							this.state.engineSwapped = true;
					}
					if (Settings.useReplay)
					{
						this.state.engine = new ReplayPositionProvider(this.state.mapData);
					}
					else
						this.state.engine = this.platform.createEngine();
					Engine engine = this.state.engine;
					if (engine != null)
						engine.setPriority(5);
					this.loadProgress = 0;
					currentDelay = 1500;
					this.state.restartPending = false;
				}
				// The position lookup is under way (status 1) while the engine still searches.
				this.state.lookupResult.status = (this.state.engine != null) ? this.state.engine.hasPending() : 0;
				this.frameTimeMs = 0;
				this.renderTimeMs = 0;
				this.computeTimeMs = 0;
				long currentTimeMs = System.currentTimeMillis();
				long remainingMs;
				// A new fix is available. It is copied into state.position under that object's
				// lock so readers never see half of it, and the thread then sleeps until 1005 ms
				// after its timestamp: a fix stamped 10000 handled at 10300 leaves 705 ms.
				if (this.state.engine != null && this.loadProgress < this.state.engine.getProgress())
				{
					synchronized (this.state.position)
					{
						this.loadProgress = this.state.engine.advance(this.state.position);
					}
					processTick();
					currentTimeMs = System.currentTimeMillis();
					remainingMs = this.state.position.timestamp + 1005 - currentTimeMs;
					currentDelay = 1500;
					lag = 0;
				}
				else
				{
					// When no fix has come for currentDelay ms, state.position is reset and
					// stamped now, so processTick still runs about once a second.
					if (currentTimeMs - this.state.position.timestamp >= currentDelay)
					{
						this.state.position.reset();
						this.state.position.timestamp = currentTimeMs;
						processTick();
						currentDelay = 1000;
					}
					if (lag < 500)
						lag += 50;
					remainingMs = lag;
				}
				// state and host.routeState are the same object. The countdown drops by one on
				// each pass, and measureGcTime runs when it falls below -99, or below 0 with more
				// than 300 ms to spare; its time is then taken from the sleep.
				this.state.countdown--;
				if (this.host.routeState.countdown < -99 || (remainingMs > 300 && this.host.routeState.countdown < 0))
				{
					remainingMs -= this.platform.measureGcTime();
					this.host.routeState.countdown = 300;
				}
				// With more than 300 ms to spare, the host may use up to that time minus 50 ms,
				// and the time it reports is taken from the sleep.
				if (remainingMs > 300)
					remainingMs -= this.host.trimDelay((int)remainingMs - 50);
				if ((Settings.speedCam || Settings.showAlerts) && this.state.phase == 4)
				{
					currentTimeMs = System.currentTimeMillis();
					this.cooldown = (int)(this.cooldown - (currentTimeMs - lastRunMs));
					// showRoute runs when the cooldown has expired and there is spare time, or in
					// any case once it is 10 s overdue, and only in moving modes; its time is
					// taken from the sleep.
					if (((this.cooldown <= 0 && remainingMs > 300) || this.cooldown <= -10000) && isMovingState(this.state.snapshot))
					{
						Snapshot snapshot = this.state.snapshot;
						currentTimeMs = System.currentTimeMillis();
						this.routeView.routeUi.showRoute(snapshot, (byte)2);
						remainingMs -= System.currentTimeMillis() - currentTimeMs;
						this.cooldown = AppConstants.cooldownMs;
					}
				}
				lastRunMs = System.currentTimeMillis();
				if (Settings.debug)
				{
					System.currentTimeMillis();
					long totalMemory = Runtime.getRuntime().totalMemory();
					long freeMemory = Runtime.getRuntime().freeMemory();
					new StringBuffer().append("##total mem=").append(totalMemory).append(", free=").append(freeMemory).toString();
				}
				// The sleep is never shorter than 50 ms, even when the work took longer than the
				// time left.
				if (remainingMs < 50)
					remainingMs = 50;
				try
				{
					sleep(remainingMs);
				}
				catch (InterruptedException e){}
			}
			catch (Throwable t){}
		}
		// Once running is false: timers are cancelled, routeView is dropped and a thread waiting
		// in terminate is woken.
		TimerService.cancel(this.fastTimer);
		TimerService.cancel(this.slowTimer);
		this.routeView = null;
		synchronized (lock)
		{
			lock.notifyAll();
		}
	}
	/**
	 * Handles one fix or empty tick. It tracks fix status, picks the audio mode and smooths the
	 * speed. Under the mapData lock it handles a cancelled request and steps the phase machine. It
	 * then decides on redrawing, runs a pending route recalculation and plays queued UI sounds.
	 */
	private void processTick()
	{
		// Status 1 passes the fix to the sink and counts consecutive such ticks in repeatCount.
		// Status 2 counts misses, and inRoute is cleared on the fourth in a row because offCount++
		// >= 3 first holds when offCount is 3.
		if (this.state.position.status == 1)
		{
			this.state.offCount = 0;
			this.state.sink.handle(this.state.position);
			if (inRoute)
				this.state.repeatCount++;
			else
			{
				this.state.repeatCount = 1;
				inRoute = true;
			}
		}
		else if (this.state.position.status == 2)
		{
			if (this.state.offCount++ >= 3)
				inRoute = false;
		}
		// soundMode 2 turns audio on only in phases 1 to 4; the platform is told only when the
		// mode changes.
		int audioMode = -1;
		if (Settings.soundMode == 0)
			audioMode = 0;
		else if (Settings.soundMode == 1)
			audioMode = 1;
		else if (Settings.soundMode == 2)
		{
			if (this.state.phase > 0 && this.state.phase < 5)
				audioMode = 1;
			else 
				audioMode = 0;
		}
		if (audioMode != this.lastAudioMode)
		{
			this.platform.onSmsEvent((byte)audioMode);
			this.lastAudioMode = (byte)audioMode;
		}
		synchronized (this.state.mapData)
		{
			if (Settings.debug)
				this.computeTimeMs = System.currentTimeMillis();
			this.painter.refresh(this.state.position, this.state.snapshot);
			Snapshot current = this.state.snapshot;
			// Example: speed 500 with an average of 50 stays at 50, because (50 + 150) * 10 + 5 =
			// 2005, which gives 200 after /10 and 50 after /4.
			if (current.mode == 1 || current.mode == 4)
				this.averageSpeed = (((current.speed + 5) / 10 + this.averageSpeed * 3) * 10 + 5) / 10 / 4;
			if (Settings.debug)
				this.computeTimeMs = System.currentTimeMillis() - this.computeTimeMs;
			if (this.routeView != null && this.routeView.cancelled)
			{
				this.routeView.cancelled = false;
				this.routeView.requestAborted = true;
				this.routeView.cancelRequest();
				// A cancel made in phase 1 returns to a saved phase of 4 or more; otherwise
				// guidance stops, and in phase 0 the route is stopped and the host is rescheduled.
				if (this.state.phase == 1 && this.routeView.savedState >= 4)
					this.state.phase = this.routeView.savedState;
				else
					this.state.phase = 0;
				if (this.state.phase == 0)
				{
					this.routeView.stopRoute(true);
					this.host.setNavActive(false);
					this.host.schedule(300);
				}
				else
					this.host.setNavActive(true);
				this.host.refreshLabels();
			}
			boolean failed = false;
			switch (this.state.phase)
			{	
				case 2:
				{
					// Waits until the map data is loaded and no engine restart is pending. It then
					// rebuilds all per-route guidance state, so phase 2 also restarts a route.
					if ((this.state.mapData.isLoaded()) && !this.state.restartPending) 
					{
						this.cooldown = AppConstants.cooldownMs;
						this.state.lastSnapshot = new Snapshot();
						this.retryCount = 0;
						this.stuckCount = 0;
						this.idleTicks = 0;
						this.retryTries = 0;
						this.lookupResult = new LookupResult();
						this.scanResult = new ScanResult();
						this.frontBuffer = new InstructionBuffer();
						this.backBuffer = new InstructionBuffer();
						this.spareBuffer = new InstructionBuffer();
						this.nextStep = new Snapshot();
						this.lastDistance = -1;
						this.display = new DisplayState();
						this.initAudio();
						this.routeStarted = false;
						this.alertSent = false;
						this.currentIndex = 0;
						this.resetBuffer(this.frontBuffer);
						this.resetBuffer(this.backBuffer);
						this.resetBuffer(this.spareBuffer);
						this.state.bufferDirty = false;
						this.state.bufferLength = 0;
						this.display.reset();
						this.alertActive = false;
						if (!this.routeView.routeBusy)
							this.mapScreen.setLabel(null);
						Geometry.reset();
						// A replay is rewound, and up to 10 tries, 500 ms apart, are made to take
						// its first fix before the start point is computed.
						if (Settings.useReplay)
						{
							((ReplayPositionProvider)this.state.engine).rewind();
							for (int i = 0; i < 10; i++)
							{
								if (this.loadProgress < this.state.engine.getProgress())
								{
									synchronized (this.state.position)
									{
										this.loadProgress = this.state.engine.advance(this.state.position);
										break;
									}
								}
								try
								{
									Thread.sleep(500);
								}
								catch (InterruptedException e){}	
							}
						}
						int x = 0;
						int y = 0;
						// For target kinds 11 and 12, the target's own coordinates are used.
						// Otherwise the point comes from the segment lookup, and it stays at 0,0
						// if the lookup fails or projection throws.
						if (this.state.target.kind == 12 || this.state.target.kind == 11)
						{
							x = this.state.target.x;
							y = this.state.target.y;
						}
						else
						{
							int angle = this.state.mapData.getAngle();
							LookupResult lookup = new LookupResult();
							if (1 == this.state.mapData.addEntry(angle, lookup))
							{
								int[] segment = Geometry.computeSegment(lookup, angle > 0, this.state.mapData.getHeading());
								int[] projected = new int[2];
								try
								{
									Geometry.project(segment[0], segment[1], projected);
									x = projected[0];
									y = projected[1];
								}
								catch (Exception e)	
								{
									e.printStackTrace();
								}										
							}								
						}
						this.painter.update(x, y, viewWidth, viewHeight, viewScale, this.state.getPhase());
						pendingAction = false;
						this.state.phase = 3;
					}
					break;																	
				}
				case 3:
				{
					// A snapshot in mode 5 keeps the route in phase 3. The first display is built
					// with fromStart and force both true. Only when it succeeds, and the view was
					// not cancelled meanwhile, does the phase move to 4 with pendingAction set,
					// which runs recalculateRoute at the end of this tick.
					if (this.state.snapshot.mode != 5)
					{
						display.clear();
						renderTimeMs = 0;
						if (isMovingState(this.state.snapshot))
						{
							mapScreen.reset();
							updateDisplay(display, this.state.snapshot, true, true);
						}
						else
						{
							failed = !handleInstruction(display, this.state.snapshot, true, this.state.repeatCount);
						}
						if (!failed)
						{
							fillProgress(this.state.snapshot, display);
							copyDisplayState(display);
							if (!this.routeView.cancelled)
							{
								this.pendingAction = true;
								this.state.phase = 4;
							}
						}
					}
					break;						
				}
				// checkIdle runs first so idleTicks is current before handleInstruction reads it.
				case 4:
				{
					checkIdle();
					display.clear();
					display.hidden = false;
					display.alertPending = false;
					if (isMovingState(this.state.snapshot))
					{
						if (Settings.debug)
							renderTimeMs = System.currentTimeMillis();
						updateDisplay(display, this.state.snapshot, true, false);
						routeView.routeUi.distanceLeft = this.state.snapshot.distanceLeft;
						if (Settings.debug)
							renderTimeMs = System.currentTimeMillis() - renderTimeMs;
					}
					else
						failed = !handleInstruction(display, this.state.snapshot, false, this.state.repeatCount);
					if (!failed)
					{
						fillProgress(this.state.snapshot, display);
						copyDisplayState(display);
					}
					break;						
				}
				case 5:
				{
					// Replay loops back to phase 2 after 10 s, unless the phase was changed during
					// that sleep; live guidance stays in phase 5.
					boolean guidanceShown = (this.host.getStatus() == Settings.getCurrentRouteIndex());
					if (Settings.useReplay)
					{
						if (guidanceShown)
							this.routeView.setAvoidTolls(false);
						try
						{
							sleep(10000);
						}
						catch (InterruptedException e){}
						if (this.state.phase == 5)
							this.state.phase = 2;
						break;
					}
					if (guidanceShown)
						this.routeView.setAvoidTolls(true);
					break;
				}
			}			
		}
		if (this.state.phase == 4)
		{
			this.frameTimeMs = System.currentTimeMillis();
			// redrawDue builds up when rendering and computing took more than 600 ms. It is
			// cleared after a redraw or while in dashboard mode.
			if (!this.dirty && this.navMode != NAV_DASHBOARD)
			{
				if (this.renderTimeMs + this.computeTimeMs > 600)
					this.redrawDue = true;
			}
			else
				this.redrawDue = false;
			boolean redraw = false;
			// Any host status other than 400 forces a redraw; under 400, the map redraws only when
			// redrawDue is set, and never on the tick that runs recalculateRoute.
			if (this.host.getStatus() != 400)
				redraw = true;
			else if (this.navMode == NAV_MAP)
				redraw = this.redrawDue;
			if (this.pendingAction && this.navMode == NAV_MAP)
				redraw = false;
			int routing;
			if (this.navMode != NAV_DASHBOARD && this.navMode == NAV_MAP)
			{
				// While the route status is 2, the map is not moved.
				routing = this.routeView.getRouteStatus() == 2 ? 1 : 0;
				if (routing == 0)
					this.mapScreen.moveTo(this.state.snapshot, false, redraw);
			}
			this.dirty = redraw;
			this.frameTimeMs = System.currentTimeMillis() - this.frameTimeMs;
			// A frame that was not redrawn but took more than 1500 ms in total marks the next one
			// as due.
			if (!redraw && this.frameTimeMs + this.renderTimeMs + this.computeTimeMs > 1500)
				this.redrawDue = true;
		}
		// recalculateRoute and pollInput are never both called in one tick.
		if (pendingAction)
		{
			pendingAction = false;
			recalculateRoute();
		}
		else
			host.pollInput();
		if (routeView != null && routeView.routeUi != null)
		{
			// Each pending UI sound is cleared only when playSound returns true; otherwise it is
			// tried again on the next tick.
			if (routeView.routeUi.pendingStart)
				routeView.routeUi.pendingStart = !host.playSound(28);
			if (routeView.routeUi.pendingStop)
				routeView.routeUi.pendingStop = !host.playSound(29);
			if (routeView.routeUi.pendingRefresh)
				routeView.routeUi.pendingRefresh = !host.playSound(41);
			if (routeView.routeUi.needsRefresh)
				routeView.routeUi.refreshView();
			if (routeView.routeUi.needsUpdate)
				routeView.routeUi.updateView();
		}
	}
	/**
	 * A queued host message takes priority over rescheduling. Otherwise the route at the current
	 * index is started again, and if that fails, navigation is reset and the session is queued or
	 * started fresh. A pendingEnd text is shown once and then cleared.
	 */
	private void recalculateRoute()
	{
		host.setNavActive(false);
		String message;
		if ((message = host.takeMessage()) != null)
		{
			this.host.handleMessage(message, this);
		}
		else
		{
			int index = Settings.getCurrentRouteIndex();
			boolean result;
			if (this.state.pendingEnd != null)
				result = host.canStart(index);
			else
				result = host.schedule(index);
			if (!result)
			{
				routeView.routeStopped = true;
				routeView.routeBusy = true;
				host.resetNavigation();
				if (this.state.pendingEnd != null)
				{
					Controller entry;
					if ((entry = host.registry.getSession(index, null)) != null)
					{
						// eventQueue is locked while the session controller is added.
						synchronized (host.eventQueue)
						{
							host.eventQueue.addElement(entry);
						}
					}
				}
				else
					host.startFresh(index);
			}
			if (this.state.pendingEnd != null)
			{
				this.host.showMessage(null, this.state.pendingEnd, 0);
				this.state.pendingEnd = null;
			}
			routeView.clearRoute();
		}
	}
	private static boolean isMovingState(Snapshot snapshot)
	{
		return snapshot.mode == 1 || snapshot.mode == 4; 
	}
	/**
	 * Builds the moving-mode display and fires due instructions. It keeps the front buffer in step
	 * with the snapshot, swapping in the spare or a newly resolved buffer. Each active entry is
	 * checked against its distance window and played or shown. Then the spare buffer is prefetched
	 * and distance, speed and alert type are written. fromStart is not read here; force turns off
	 * the tolerance for -3 results.
	 */
	private void updateDisplay(DisplayState out, Snapshot snapshot, boolean fromStart, boolean force)
	{
		routeStarted = true;
		announceCount = 0;
		retryCount = 0;
		stuckCount = 0;
		state.lastSnapshot.copyFrom(snapshot);
		// On entering a new element, the label is rebuilt and the alert limits are chosen:
		// 2500/3000 when RouteLabels.hasFewLanes is true, else 750/1000.
		if (currentIndex != snapshot.elementId)
		{
			state.routeCache.mark(snapshot.elementId);
			currentIndex = snapshot.elementId;
			if (Config.enabled)
				routeView.routeUi.roadView.setRoad(currentIndex);
			String text = null;
			RouteSegment segment = null;
			if (state.mapData.removeEntry(currentIndex, lookupResult) == 1)
			{
				RouteSegment route;
				if ((route = RouteLabels.selectRoute(lookupResult)) != null && route.kind == 1 && (segment = lookupResult.getSegment(2)) != null && segment.signId == -1)
					segment = null;
				text = RouteLabels.formatRouteLabel(route, segment, null);
				if (RouteLabels.hasFewLanes(lookupResult))
				{
					nearLimit = 2500;
					farLimit = 3000;
				}
				else
				{
					nearLimit = 750;
					farLimit = 1000;
				}
			}
			out.setTitle(text);
		}
		int result = 0;
		// A changed default mode clears the front buffer, so it is resolved again under the new
		// mode.
		if (lastMode != Settings.defaultMode)
		{
			resetBuffer(frontBuffer);
			lastMode = Settings.defaultMode;
		}
		boolean missed;
		// The spare buffer, prefetched by findNextStep, is used when it covers the snapshot. A
		// forced redraw skips it and always resolves anew into backBuffer, which is swapped to the
		// front only on result 1.
		if ((missed = !audioPlayer.canHandle(snapshot, frontBuffer)) || state.forceRedraw)
		{
			if (audioPlayer.canHandle(snapshot, spareBuffer) && !state.forceRedraw)
			{
				InstructionBuffer swap = frontBuffer;
				frontBuffer = spareBuffer;
				spareBuffer = swap;
				updateRouteCosts();
				result = 1;
			}
			else
			{
				if (state.forceRedraw)
					state.forceRedraw = false;
				if ((result = audioPlayer.resolve(snapshot, frontBuffer, backBuffer, lastMode == 0, true, 111)) == 1)
				{
					// After a miss, the element where the old front buffer ended is compared with
					// the current one. If they differ, the vehicle has left the planned stretch,
					// and the listener, the alert sound and a mode 3 showRoute are triggered.
					if (missed)
					{
						int index = (frontBuffer.indexCount > 0) ? frontBuffer.indexCount - 1 : 0;
						if (state.mapData.getEntryIndex(frontBuffer.indices[index], scanResult) == 1)
						{
							int endIndex = scanResult.endIndex;
							if (currentIndex != endIndex && state.mapData.getEntryIndex(currentIndex, scanResult) == 1 && scanResult.endIndex != endIndex)
							{
								RouteRequestHandler handler = routeView;
								NavigationHost owner;
								if ((owner = (NavigationHost)handler.owner).tickListener != null)
									owner.tickListener.onEvent(3);
								if (Settings.cameraAlerts)
									handler.owner.playSound(16);
								if (handler.routeUi != null)
								{
									RouteUi ui = handler.routeUi;
									ui.routeState.mapData.setMode(0);
									ui.showRoute(ui.routeState.lastSnapshot, (byte)3);
									if (ui.panel != null)
										ui.panel.hide();
									if (((NavigationHost)ui.owner).getStatus() == 404 && ui.panel != null)
										ui.panel.show();
								}
							}
						}
					}
					InstructionBuffer swap = frontBuffer;
					frontBuffer = backBuffer;
					backBuffer = swap;
					updateRouteCosts();
				}
			}
		}
		// A -3 result is absorbed up to 3 times in a row. On the fourth, or at once when force is
		// set, a type 4 display with no instruction is shown.
		if (result == -3)
		{
			if (!force && ++retryTries < 4)
				return;
			out.setDistance(-1);
			out.setText(null);
			out.setImage(null);
			out.setRange(0, -1);
			out.setType((byte)4);
			out.setLimit(snapshot.distanceLeft);
			out.setSpeed(snapshot.distance);
			return;
		}
		retryTries = 0;
		if (result == -4)
			return;
		// Results -1 and -2 leave the display as it is, but they still reset retryTries.
		if (result != -1 && result != -2)
		{
			InstructionBuffer buffer = this.frontBuffer;
			DisplayState shown = this.display;
			boolean signShown = false;
			for (int i = 0; i < buffer.size; i++)
			{
				InstructionEntry entry;
				if (!(entry = buffer.entries[i]).active)
					continue;
				boolean due = false;
				int cost = Integer.MAX_VALUE;
				int earliest = entry.earliest;
				// An entry comes due when distanceLeft lies between latest and earliest and its
				// cost is at least distanceLeft. For voice entries, the window is widened by the
				// distance covered while the audio plays: earliest 300, scale 2000 ms and
				// averageSpeed 10 give 320.
				if (entry.earliest < Integer.MAX_VALUE && entry.kind == 2)
					earliest += entry.scale * averageSpeed / 1000;
				if (snapshot.distanceLeft <= earliest)
				{
					int latest = entry.latest;
					if (entry.latest > Integer.MIN_VALUE && entry.kind == 2)
						latest += entry.scale * averageSpeed / 1000;
					if (snapshot.distanceLeft >= latest && (cost = computeCost(entry)) >= snapshot.distanceLeft)
						due = true;
				}
				if (entry.kind == 2)
					lastDistance = cost;
				if (due)
				{
					boolean consumed = true;
					if (entry.kind == 64)
					{
						imagePending = false;
						Image image = null;
						LookupResult lookup = new LookupResult();
						int lookupId;
						RouteSegment segment;
						if ((lookupId = entry.lookupId) != 0 && state.mapData.removeEntry(lookupId, lookup) == 1 && (segment = lookup.getSegment(entry.lookupIndex)) != null && segment.offset != -1)
						{
							Image decoded = null;
							if (segment.source.bytes != null && segment.offset >= 0)
							{
								// two-byte big-endian length precedes the image data
								int length = ((segment.source.bytes[segment.offset] & 0xFF) << 8) + (segment.source.bytes[segment.offset + 1] & 0xFF);
								decoded = Image.createImage(segment.source.bytes, segment.offset + 2, length);
							}
							image = decoded;
						}
						shown.setImage(image);
					}
					else if (entry.kind == 1)
						shown.setImage(entry.image);
					else if (entry.kind == 2)
					{
						// A voice entry competes with other active voice entries whose cost
						// reaches the threshold. A rival of equal or higher priority in the same
						// group disables this entry; in another group, it only delays it to a
						// later pass. A lower-priority rival in the same group is disabled.
						int threshold;
						if (entry.kind == 2)
							threshold = snapshot.distanceLeft - entry.scale * averageSpeed / 1000;
						else
							threshold = snapshot.distanceLeft;
						for (int j = 0; j < buffer.size; j++)
						{
							if (buffer.entries[j].active && buffer.entries[j].kind == entry.kind && buffer.entries[j] != entry && computeCost(buffer.entries[j]) >= threshold)
							{
								boolean sameGroup = (entry.group == buffer.entries[j].group);
								if (entry.priority <= buffer.entries[j].priority)
								{
									if (sameGroup)
									{
										entry.active = false;
										break;
									}
									entry.skip = true;
									break;
								}
								if (sameGroup)
									buffer.entries[j].active = false;
							}
						}
						if (entry.skip)
						{
							consumed = false;
							entry.skip = false;
						}
						else if (entry.active)
						{
							// If the host cannot play now, the entry stays active and is tried
							// again on the next pass; a played sequence is also copied into
							// state.buffer.
							if (host.canPlay())
							{
								host.writeBuffer(entry.rawBytes, entry.count, entry.scale);
								state.bufferLength = entry.count;
								System.arraycopy(entry.rawBytes, 0, state.buffer, 0, state.bufferLength);
								state.bufferDirty = true;
							}
							else
								consumed = false;
						}
					}
					else if (entry.kind == 4)
					{
						mapScreen.setLabel(entry.text);
						if (navMode == NAV_DASHBOARD)
						{
						}
					}
					else if (entry.kind == 8)
					{
						shown.setRange(entry.param, entry.param2);
						signShown = true;
					}
					else if (entry.kind == 32)
					{
						state.phase = 5;
						state.alertTime = System.currentTimeMillis();
					}
					// A consumed entry is disabled, along with earlier entries of the same kind
					// that have a higher baseCost.
					if (consumed)
					{
						entry.active = false;
						disableWorseEntries(buffer, entry);
					}
				}
				else if (signShown && entry.kind == 8 && shown.getSignCode() == -1)
					shown.setSignCode(entry.param);
			}
			if (imagePending)
			{
				imagePending = false;
				shown.setImage(null);
			}
			// The next stretch is prefetched only when the spare buffer is empty and the vehicle
			// is more than 100 past the front buffer's start and more than 100 before its end.
			if (spareBuffer.size <= 0 && lastDistance > 100 && snapshot.distanceLeft - frontBuffer.startTime > 100 && frontBuffer.endTime - snapshot.distanceLeft > 100)
				findNextStep();
			applyCameraAlert(backBuffer, spareBuffer, display);
			out.setType((byte)0);
			if (state.phase == 5)
			{
				out.setLimit(0);
				out.setDistance(0);
				out.setSpeed(0);
				return;
			}
			out.setLimit(snapshot.distanceLeft);
			// The passed distance is clamped at 0. With limits 750/1000, type 4 starts once it
			// passes 1000 and ends once it drops to 750 or below, unless the buffer is finished.
			int passed = snapshot.distanceLeft - frontBuffer.startTime;
			if (passed < 0)
				passed = 0;
			out.setDistance(passed);
			out.setSpeed(snapshot.distance);
			if ((alertActive && passed > nearLimit) || (!alertActive && passed > farLimit) || frontBuffer.finished)
			{
				if (!alertActive)
					alertActive = true;
				out.setType((byte)4);
			}
			if (alertActive && passed <= nearLimit && !frontBuffer.finished)
				alertActive = false;
		}
	}
	
	/**
	 * Sets display kind 3 with only the subtitle, and blanks the other fields with "" or -1.
	 */
	private static void showMessage(DisplayState out, String text)
	{
		out.kind = 3;
		out.setSubtitle(text);
		out.setLimit(-1);
		out.setSpeed(-1);
		out.setTitle("");
		out.setDistance(-1);
		out.setText("");
		out.setRange(-1, -1);
	}
	/**
	 * Builds the display for modes that are not moving. It returns false to keep the previous
	 * display for this tick; in that case the front buffer is left as it is. After a true return,
	 * the front buffer is always cleared so the next moving snapshot is resolved again.
	 */
	private boolean handleInstruction(DisplayState out, Snapshot snapshot, boolean initial, int repeats)
	{
		retryTries = 0;
		// A non-initial mode 2 snapshot is held back while both repeats and retryCount are below
		// 7. When it falls through, retryCount is reset to 0 on the next branch, so the count
		// starts again.
		if (snapshot.mode == 2 && !initial)
		{
			retryCount++;
			if (repeats < 7 && retryCount < 7)
				return false;
		}
		if (snapshot.mode == 3 && !initial)
		{
			if (++retryCount < 7)
				return false;
		}
		else if (snapshot.mode != 6)
			retryCount = 0;
		// The first 13 mode 6 ticks are ignored because stuckCount++ <= 12. After that, a pending
		// engine search either hides the display or shows string 597, and a long idle spell shows
		// string 83.
		if (snapshot.mode == 6)
		{
			if (stuckCount++ <= 12)
				return false;
			if (state.engine != null && state.engine.hasPending() != 0)
			{
				if (!initial && state.displayState.kind != 3)
					out.hidden = true;
				else
					showMessage(out, StringTable.getString(597));
			}
			else if (idleTicks > 8 || initial)
			{
				showMessage(out, StringTable.getString(83));
				idleTicks = 0;
			}
		}
		else
			stuckCount = 0;
		switch (snapshot.mode)
		{
			case 3:
			{
				// startRoute is called at most once per route setup, because alertSent is cleared
				// only in phase 2. Until a moving snapshot has been seen, up to 5 attempts are
				// counted and the display is held.
				if (Settings.startDelay == 0 && !alertSent && (routeStarted || announceCount < 5))
				{
					alertSent = true;
					routeView.startRoute(true);
					if (!routeStarted)
					{
						announceCount++;
						return false;
					}
					announceCount = 0;
					break;
				}
				if (snapshot.nearestId == 0)
				{
					showMessage(out, StringTable.getString(595));
					break;
				}
				out.kind = 1;
				out.setLimit(-1);
				out.setSpeed(-1);
				out.setRange(-1, -1);
				out.setTitle("");
				out.setSubtitle("");
				out.setDistance(snapshot.nearestDistance);
				int turn;
				// The relative turn is wrapped into 0 to 359: a bearing of 30 with a heading of
				// 350 gives -320, then 40.
				if ((turn = snapshot.nearestBearing - snapshot.maxY) < 0)
					turn += 360;
				out.setAngle(turn);
				String name = null;
				RouteSegment seg;
				if (state.mapData.removeEntry(snapshot.nearestId, lookupResult) == 1 && RouteLabels.hasFewLanes(lookupResult) && (seg = lookupResult.getSegment(1)) != null && seg.signId != -1)
					name = seg.getName();
				String text;
				if (name != null && !name.equals(""))
					text = StringTable.getStringReplacedText(594, "<target>", name);
				else
					text = StringTable.getString(593);
				out.setText(text);
				break;
			}
			case 2:
			{
				out.kind = 2;
				out.setLimit(-1);
				out.setSpeed(-1);
				out.setRange(-1, -1);
				out.setTitle("");
				out.setSubtitle("");
				out.setDistance(snapshot.nearestDistance);
				int turn;
				if ((turn = snapshot.nearestBearing - snapshot.maxY) < 0)
					turn += 360;
				out.setAngle(turn);
				out.setText(StringTable.getString(592));
				break;
			}
			case 5:
			{
				// Once guidance is running and no message is shown, mode 5 only raises
				// alertPending instead of replacing the display.
				if (!initial && state.displayState.kind != 3)
				{
					out.alertPending = true;
					break;
				}
				showMessage(out, StringTable.getString(596));
				break;
			}
		}
		resetBuffer(frontBuffer);
		return true;
	}
	/**
	 * messageShown records that the engine had a search pending. After the engine has been idle
	 * for 10 ticks in a row, sound 14 and string 83 are played and shown once, and the count
	 * restarts.
	 */
	private void checkIdle()
	{
		if (state.engine != null && state.engine.hasPending() != 0)
		{
			messageShown = true;
			idleTicks = 0;
		}
		else if (idleTicks++ > 8)
		{
			if (messageShown)
			{
				host.playSound(14);
				host.showMessage(null, StringTable.getString(83), 2);
				messageShown = false;
			}
			idleTicks = 0;
		}
	}
	// Adds the expected playback time of each voice instruction to its timing.
	private void updateRouteCosts()
	{
		alertActive = false;
		InstructionBuffer buffer = this.frontBuffer;
		SoundManager sounds = AppContext.getInstance().getSoundManager();
		for (int i = 0; i < buffer.size; i++)
		{
			if (buffer.entries[i].kind == 2)
			{
				// Example: a base of 1200 plus table sounds of 600 and 800 ms gives a scale of
				// 2600; codes outside the table, or not of type 1, count as 2000.
				int duration = this.zeroLineDelay;
				for (int m = 0; m < buffer.entries[i].count; m++)
				{
					int sound;
					if (((sound = buffer.entries[i].rawBytes[m]) & ~0xffffff) == 0)
					{
						int length = 2000;
						if (sound >= 0 && sound < sounds.soundTimes.length)
							length = sounds.soundTimes[sound];
						duration += length;
					}
					else
					{
						int length = 2000;
						// high byte 1: packed reference to recorded audio in the map data
						if (sound >> 24 == 1)
						{
							int index = sound >> 16 & 0xff;
							int recordId = sound & 0xffff;
							LookupResult lookup = new LookupResult();
							RouteSegment segment;
							if (host.routeState.mapData.removeEntry(recordId, lookup) == 1 && (segment = lookup.getSegment(index)) != null)
							{
								int size = -1;
								byte[] data;
								if ((data = segment.source.dictionary.read(segment.signId)) != null)
									size = data.length;
								if (size != -1)
									length = (size * AppConstants.soundTimingSlope + AppConstants.soundTimingIntercept) / 1000;
							}
						}
						duration += length;
					}
				}
				buffer.entries[i].scale = duration;
				if (buffer.entries[i].slope != -1)
					buffer.entries[i].slope += duration;
			}
		}
		// A new front buffer makes the old back and spare contents stale, so both are cleared and
		// lastDistance starts again at -1.
		imagePending = true;
		lastDistance = -1;
		resetBuffer(backBuffer);
		resetBuffer(spareBuffer);
	}
	/**
	 * Builds the nextStep snapshot for the stretch after the front buffer's last element and
	 * resolves it into spareBuffer. The stretch is the rest of that element after the anchor, the
	 * element from the anchor, or the whole element at endIndex. The spare buffer is cleared if
	 * resolve does not return 1.
	 */
	private void findNextStep()
	{
		int length = -1;
		int start = -1;
		int status;
		// indexCount 0 falls back to entry 0, as in updateDisplay.
		int index = (frontBuffer.indexCount > 0) ? frontBuffer.indexCount - 1 : 0;
		if ((status = state.mapData.getEntryIndex(frontBuffer.indices[index], scanResult)) == 1)
		{
			if (frontBuffer.anchorIndex != -1 && frontBuffer.anchorIndex != RouteLabels.distanceToElement(state.mapData, scanResult))
			{
				start = frontBuffer.anchorIndex + 1;
				length = scanResult.length - start;
			}
			else if (scanResult.endIndex == 0)
			{
				start = frontBuffer.anchorIndex;
				length = scanResult.length - start;
			}
			else if ((status = state.mapData.getEntryIndex(scanResult.endIndex, scanResult)) == 1)
			{
				start = 0;
				length = scanResult.length;
			}
		}
		if (status == 1)
		{
			nextStep.mode = 1;
			nextStep.elementId = scanResult.pos;
			nextStep.minX = start;
			nextStep.distanceLeft = length;
		}
		if (audioPlayer.resolve(nextStep, frontBuffer, spareBuffer, lastMode == 0, true, 111) != 1)
		{
			resetBuffer(spareBuffer);
		}
	}
	/**
	 * Fills in a sign code only when none is set yet, from the first sign (kind 8) entry in the
	 * first buffer, then the second; it stays -1 if neither has one.
	 */
	private static void applyCameraAlert(InstructionBuffer first, InstructionBuffer second, DisplayState out)
	{
		if (out.getSignCode() != -1)
			return;
		for (int i = 0; i < first.size; i++)
		{
			if (first.entries[i].kind == 8)
			{
				out.setSignCode(first.entries[i].param);
				return;
			}
		}
		for (int i = 0; i < second.size; i++)
		{
			if (second.entries[i].kind == 8)
			{
				out.setSignCode(second.entries[i].param);
				return;
			}
		}
		out.setSignCode(-1);
	}
	/**
	 * Only entries placed before the given entry in the buffer are checked.
	 */
	private static void disableWorseEntries(InstructionBuffer buffer, InstructionEntry entry)
	{
		for (int i = 0; i < buffer.size; i++)
		{
			if (buffer.entries[i] == entry)
				break;
			if (buffer.entries[i].kind == entry.kind && buffer.entries[i].baseCost > entry.baseCost)
				buffer.entries[i].active = false;
		}
	}
	/**
	 * Returns the larger of two costs: baseCost plus the distance covered during playback, and the
	 * speed-scaled slope plus offsetCost. baseCost 200, scale 3000 and averageSpeed 10 give 230;
	 * slope 5000 with offset 50 gives 100; the result is 230. A slope of -1 counts as 0.
	 */
	private int computeCost(InstructionEntry entry)
	{
		int extra = 0;
		if (entry.kind == 2)
			if (entry.scale != -1)
				extra = averageSpeed * entry.scale / 1000;
		int direct = entry.baseCost + extra;
		int sloped = 0;
		if (entry.slope != -1)
			sloped = entry.slope * averageSpeed / 1000 + entry.offsetCost;
		if (direct > sloped)
			return direct;
		return sloped;
	}
	/**
	 * Each value sets its change bit in flags (8, 0x200, 0x80) only when it differs from what the
	 * display already holds.
	 */
	private void fillProgress(Snapshot snapshot, DisplayState out)
	{
		int bearing = snapshot.maxY;
		if (out.bearing != bearing)
		{
			out.bearing = bearing;
			out.flags |= 8;
		}
		int speed = snapshot.speed;
		if (out.altitude != speed)
		{
			out.altitude = speed;
			out.flags |= 0x200;
		}
		int remaining = state.position.remaining;
		if (out.remaining != remaining)
		{
			out.remaining = remaining;
			out.flags |= 0x80;
		}
	}
	/**
	 * Also clears the shared voice buffer length and its dirty flag, so a cleared buffer leaves no
	 * voice sequence marked as pending.
	 */
	private void resetBuffer(InstructionBuffer buffer)
	{
		buffer.clear();
		for (int i = 0; i < buffer.entries.length; i++)
		{
			buffer.entries[i].clear();
		}
		state.bufferDirty = false;
		state.bufferLength = 0;
	}

	/**
	 * Copied field by field under the shared object's lock so readers see a whole update; string
	 * and object fields are shared, not copied.
	 */
	private void copyDisplayState(DisplayState source)
	{
		synchronized (state.displayState)
		{
			DisplayState shared = state.displayState;
			shared.flags = source.flags;
			shared.kind = source.kind;
			shared.title = source.title;
			shared.subtitle = source.subtitle;
			shared.limit = source.limit;
			shared.signCode = source.signCode;
			shared.distance = source.distance;
			shared.speed = source.speed;
			shared.bearing = source.bearing;
			shared.remaining = source.remaining;
			shared.altitude = source.altitude;
			shared.ratio = source.ratio;
			shared.heading = source.heading;
			shared.lane = source.lane;
			shared.laneInfo = source.laneInfo;
			shared.extra = source.extra;
			shared.hidden = source.hidden;
			shared.alertPending = source.alertPending;
		}
	}
	/**
	 * The slow timer sends host event 3. Any other timer saves the sink position into
	 * Settings.viewport, but only when it has changed.
	 */
	public final boolean onTimer(int timerId)
	{
		if (timerId == slowTimer.id)
		{
			host.sendEvent(3);
		}
		else if (Settings.viewport.x != state.sink.x || Settings.viewport.y != state.sink.y)
		{
			Settings.viewport.set(state.sink);
			Settings.viewDirty = true;
			Settings.store(1);
		}
		return true;
	}
	
	public final void refreshRoute()
	{
		recalculateRoute();
	}
	
	/**
	 * Does the same as the phase-0 cancel path in processTick: the route is stopped and the host
	 * is scheduled with 300.
	 */
	public final void restartGuidance()
	{
		routeView.stopRoute(true);
		host.schedule(300);
	}

	/**
	 * The route received from the server, as kept in the shared route state.
	 */
	public final RouteResult getRouteResult()
	{
		return this.state.replies;
	}

	/**
	 * Hiding the map switches guidance to the dashboard; getMapScreen switches back to the map.
	 */
	public final void setVisible(boolean visible)
	{
		if (!visible)
			this.navMode = NAV_DASHBOARD;
	}

	/**
	 * Draws the shown map around the current position again (the guidance screen's Re-centre).
	 */
	public final void recenter()
	{
		if (this.navMode == NAV_MAP)
			this.mapScreen.moveTo(this.state.snapshot, false, true);
	}

	/**
	 * Navigation events from the host (event 3: the route moved on to another stretch).
	 */
	public final void onEvent(int event)
	{
	}
}
