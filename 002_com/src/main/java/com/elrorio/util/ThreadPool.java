package com.elrorio.util;

/** 
 * Thread pool implementation. In addition to standard operations
 * pool can return if all its threads are busy.
 */
public final class ThreadPool {
	/**
	 * Number of milliseconds to wait after stopping idle workers
	 * before the remaining live workers are stopped.
	 */
	private static final int STOP_WAIT_TIME = 250;
	/**
	 * Maintains references to idle workers so they can be quickly allocated
	 * to process an incoming request.
	 */
	private final ObjectFIFO idleWorkers;
	/**
	 * Worker pool.
	 */
	private final PoolWorker[] workers;
	/**
	 * Creates a thread pool with the specified capacity.
	 * 
	 * @param capacity max number of threads to create
	 */
	public ThreadPool(int capacity) {
		Assert.greater(capacity, 0L, "bad capacity value");
		
		idleWorkers = new ObjectFIFO(capacity);
		workers = new PoolWorker[capacity];
		for (int i = 0; i < workers.length; i++) {
			workers[i] = new PoolWorker(idleWorkers);
		}
	}
	/**
	 * Returns the maximum number of threads this pool supports.
	 * @return maximum number of threads in pool
	 */
	public int getCapacity() {
		return workers.length;
	}
	/**
	 * Returns if all threads are busy.
	 * 
	 * @return true if all threads are busy
	 */
	public boolean isBusy() {
		return idleWorkers.isEmpty();
	}
	/**
	 * Executes the provided runnable.  This method will block
	 * until a thread becomes idle.
	 * 
	 * @param runner runnable to execute
	 * @throws InterruptedException if the current thread was interrupted while waiting
	 * 
	 * @see #isBusy()  to avoid long wait
	 */
	public void execute(Runnable runner) throws InterruptedException {
		PoolWorker worker = (PoolWorker)idleWorkers.remove();
		worker.process(runner);
	}
	/**
	 * Stops all worker threads that are idle. 
	 */
	public void stopIdleWorkers() {
		try {
			Object[] idleList = idleWorkers.removeAll();
			for (int i = 0; i < idleList.length; ++i) {
				PoolWorker worker = (PoolWorker)idleList[i];
				worker.stop();
			}	
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}			
	}
	/**
	 * Stops all workers regardless of whether they have a running task.
	 */
	public void stopAllWorkers() {
		stopIdleWorkers();
		// Give threads a little time to run and free up
		try {
			Thread.sleep(STOP_WAIT_TIME);
		} catch (InterruptedException ignored) {
			// Ignored
		}
				
		for (int i = 0; i < workers.length; i++) {
			if (workers[i].isAlive()) {
				workers[i].stop();	
			}
		}		
	}
}
