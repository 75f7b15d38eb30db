/*
 * Runs canvas redraws on one background thread and merges redraw orders into as few draws as
 * possible. Callers post orders with postRedrawCanvasOrder, which stamps a time and wakes the
 * worker. The run loop waits until an order is newer than the last draw start, then calls
 * Use.redrawCanvas and wakes threads blocked in waitForFinishingDrawing. Three timestamps shared
 * between threads hold the state: a draw is in progress when started exceeds finished, and an
 * order is pending when the order stamp exceeds started. start launches the loop, and stop clears
 * the flag, wakes the worker and joins until it exits.
 */
package se.privafen.ctrl;

public class DrawWorkerAsync implements InteractionDraw.DrawWorker, Runnable {

	/**
	 * Upper bound on how long waitForFinishingDrawing blocks, counted from the start of the
	 * current draw.
	 */
	private static final long MAX_MILLIS_TO_DRAW = 100;
	private final Use use;
	private Thread thread;
	private boolean isRunning = false;
	private boolean shouldBeRunning = false;

	private long timestampLastRedrawOrder = 0;
	/**
	 * Initial stamps 0, 1 and 2 mean no draw is in progress (1 < 2) and no order is pending (0 <
	 * 1) until the first order arrives.
	 */
	private long timestampLastStartedDrawing = 1;
	private long timestampLastFinishedDrawing = 2;
	private final Object othersWaitToFinishDrawing = new Object();
	private final Object workerWaitForOrder = new Object();

	public DrawWorkerAsync(Use use) {
		this.use = use;
	}

	public interface Use {

		public void redrawCanvas();

		public long getCurrentTimeMillis();

		public void log(String message);
	}

	public synchronized boolean isRunning() {
		return isRunning;
	}

	public void waitForFinishingDrawing() {
		synchronized (othersWaitToFinishDrawing) {
			// Example: a draw started at 1000 and now is 1030, so the wait is 70 ms; at 1150 the
			// value is negative and the method returns at once.
			long timeToWait =
					MAX_MILLIS_TO_DRAW - (use.getCurrentTimeMillis() - timestampLastStartedDrawing);
			if (timeToWait > 0) {
				try {
					// The worker notifies while holding this same lock, so a draw that ends after
					// this check still wakes the wait.
					if (isDrawing()) {
						othersWaitToFinishDrawing.wait(timeToWait);
					}
				} catch (InterruptedException e) {
				}
			}
		}
	}
	
	public long getTimestampLastRedrawOrder() {
		return timestampLastRedrawOrder;
	}

	public long getTimestampLastFinishedDrawing() {
		return timestampLastFinishedDrawing;
	}

	public long getTimestampLastStartedDrawing() {
		return timestampLastStartedDrawing;
	}

	/**
	 * Returns true only when it creates a new thread; later calls while running return false.
	 */
	public synchronized boolean start() {
		boolean hasJustStarted;
		if (shouldBeRunning) {
			hasJustStarted = false;
		} else {
			this.thread = new Thread(this);
			shouldBeRunning = true;
			thread.start();
			use.log("Draw worker: Started thread.");
			hasJustStarted = true;
		}
		return hasJustStarted;
	}

	public synchronized void stop() {
		shouldBeRunning = false;
		// Repeats until the finally block in run clears isRunning; each pass waits for any current
		// draw, wakes the worker and joins for 10 ms.
		while (isRunning) {
			use.log("Draw worker: Try to stop thread.");
			waitForFinishingDrawing();
			// Wake the worker so it notices it should stop.
			synchronized (workerWaitForOrder) {
				workerWaitForOrder.notifyAll();
			}
			try {
				thread.join(10);
			} catch (InterruptedException e) {}
		}
		// Assuming the thread shut it self down by now.
		use.log("Draw worker: Stopped thread.");
	}

	public void postRedrawCanvasOrder() {
		// An order that sees a started drawing is stamped after its start, also within the same
		// millisecond.
		timestampLastRedrawOrder = Math.max(use.getCurrentTimeMillis(), timestampLastStartedDrawing + 1);
		// Wakes the worker if it is waiting in run, so it sees the newer order stamp and draws.
		synchronized (workerWaitForOrder) {
			workerWaitForOrder.notifyAll();
		}
		use.log("Draw worker: order posted at " + timestampLastRedrawOrder + " ("
				+ (timestampLastRedrawOrder - timestampLastStartedDrawing) + ")");
	}

	public boolean isDrawing() {
		return timestampLastStartedDrawing > timestampLastFinishedDrawing;
	}

	/**
	 * Example: a draw started at 500 and an order stamped 501 means one more draw is needed.
	 */
	private boolean canvasNeedToBeRedrawn() {
		return timestampLastStartedDrawing < timestampLastRedrawOrder;
	}

	public void run() {
		try {
			isRunning = true;
			while (shouldBeRunning) {
				// Wait for orders.
				try {
					synchronized (workerWaitForOrder) {
						// Checking before waiting means orders posted during a draw are served
						// right away, and several such orders lead to just one extra draw.
						if (!canvasNeedToBeRedrawn()) {
							workerWaitForOrder.wait();
						}
					}
				} catch (InterruptedException e) {
				}
				// stop() wakes a waiting worker; it leaves without drawing again.
				if (!shouldBeRunning) {
					break;
				}
				// Set timestamp.
				timestampLastStartedDrawing = use.getCurrentTimeMillis();
				use.log("Draw Worker: Started drawing at " + timestampLastStartedDrawing);
				use.redrawCanvas();
				timestampLastFinishedDrawing = use.getCurrentTimeMillis();
				use.log("Draw Worker: Finished drawing after "
						+ (timestampLastFinishedDrawing - timestampLastStartedDrawing));
				synchronized (othersWaitToFinishDrawing) {
					// Notified only after the finished stamp is set, so woken waiters see
					// isDrawing as false.
					othersWaitToFinishDrawing.notifyAll();
				}
			}
		} finally {
			// Runs even if redrawCanvas throws, which lets the loop in stop end.
			isRunning = false;
			use.log("Draw Worker: Done ");
		}
	}
}
