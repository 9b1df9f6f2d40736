package com.elrorio.util;

/**
 * PoolWorker runs handed-off tasks on its own thread, registering itself as
 * idle before waiting for each task.
 * 
 */
public final class PoolWorker { 

	private final ObjectFIFO idleWorkers;
	/**
	 * Carries a task from process to the worker thread. process blocks until it accepts the task.
	 */
	private final ObjectFIFO handoffBox;

    /** internal worker thread */
    private final Thread internalThread;

    /** stop flag */
    private volatile boolean stopRequested = false;

    // constructors
    public PoolWorker(ObjectFIFO idleWorkers) {
        // asssertion
        Assert.notNull(idleWorkers);

        // assign variables
        this.idleWorkers = idleWorkers;

        // create the handoff box
        handoffBox = new ObjectFIFO(1);

        // create async processor logic
        Runnable logic = new Runnable() {
            
            public void run() {

                // Anything that escapes the loop ends the thread without a report.
                try {

                    // do it
                    process();

                } catch (Throwable _e) {
                    // ignored, the worker thread simply ends
                }
            }

        };

        // and start the worker thread
        internalThread = new Thread(logic);
        // The thread starts inside the constructor and may register this worker in idleWorkers
        // before the constructor returns.
        internalThread.start();

    }

    /**
     * hand the logic over to this worker for execution. This method will
     * block until the handoff box accepts it.
     * 
     * @param logic command logic
     * 
     * @throws InterruptedException if interrupted while waiting for the
     *         handoff box
     */
    public void process(Runnable logic) throws InterruptedException {

        // send it
        handoffBox.add(logic);

    }

    private void process() {

        // process tasks until stop is requested
        while (!stopRequested) {

            // Registers as idle before every task, so a worker is listed again after each run.
            try {

                // register as idle
                idleWorkers.add(this);

                // wait for a task and run it on this thread
                run((Runnable) handoffBox.remove());

            } catch (InterruptedException ie) {

                // Restores the interrupt flag so the loop re-checks stopRequested.
                Thread.currentThread().interrupt();

            }

        }

    } 

    /**
     * execute command logic internally
     * 
     * @param logic command logic to execute
     */
    private void run(Runnable logic) {

        try {

            logic.run();

        } catch (Throwable t) {

        	// A failing task is swallowed, and the worker goes back to the idle list.
        	return;
        } finally {

            // clear the interrupted flag left by the task
            Thread.interrupted();

        }
        
    }

    /**
     * request the worker to stop and interrupt its thread. This method does
     * not wait for the thread to finish.
     */
    public void stop() {

        stopRequested = true;
        // The interrupt wakes the thread from a blocking add or remove so that it sees
        // stopRequested.
        internalThread.interrupt();

    }
   
    public boolean isAlive() { return internalThread.isAlive(); }
}
