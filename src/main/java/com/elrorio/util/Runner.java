package com.elrorio.util;

/* 
 * Runs enqueued tasks sequentially on its own thread.
 */
public class Runner {
    private final boolean daemon;
    private final ObjectFIFO queue;
    private final BooleanLock stopped;
    private Thread thread;
    
    public Runner(int taskLimit, boolean daemon) {
        this.daemon = daemon;
        this.queue = new ObjectFIFO(taskLimit);
        this.stopped = new BooleanLock(true);
    }
    /**
     * Returns the number of tasks that the queue can hold
     * @return task limit 
     */
    public int getTaskLimit() {
        return queue.getCapacity();
    }
    /**
     * Returns daemon state. 
     * @return TRUE if runner is executing as a daemon
     * @see Thread#setDaemon(boolean)  for a complete description of daemon
     */
    public boolean isDaemon() {
        return daemon;
    }
    /**
     * Returns stopped state. 
     * @return TRUE if runner is terminated
     */
    public boolean isStopped() {
        return stopped.isTrue();
    }
    /**
     * Starts running runner.
     */
    public void start() {
        synchronized (stopped) {
            if (!isStopped()) {
                return;
            }
            stopped.setValue(false);
            thread = new Thread(new Runnable() {
                @Override
				public void run() {
                   Runner.this.run();
                }
            });
            thread.setDaemon(daemon);
            thread.start();
        }
    }
    /**
     * Stops running runner.
     */
    public void stop() {
        synchronized (stopped) {
            stopped.setValue(true);
            if (thread != null) {
                thread.interrupt();
            }
        }
    }
    /**
     * Enqueues given task. If maximum number of tasks have been enqueued then
     * this method will block till there is room for task.
     * 
     * @param task task to enqueue
     * @throws InterruptedException if the current thread was interrupted while waiting
     * @see #getTaskLimit() to get the maximum number of tasks this runner can enqueue   
     */
    public void addTask(Runnable task) throws InterruptedException {
        queue.add(task);
    }
    /**
     * Dequeues next task and executes it. Returns when runner is stopped.
     */
    private void run() {
        while (!isStopped()) {
            Runnable nextTask = getNextTask();
            if (nextTask != null) {
                nextTask.run();
            }
        }
    }
    /**
     * Returns next dequeued task. Returns null if runner is stopped before task
     * gets dequeued.
     */
    private Runnable getNextTask() {
        try {
            return (Runnable)queue.remove();
        } catch (InterruptedException e) {
            return null;
        }
    }
}
