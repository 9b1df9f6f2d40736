package com.elrorio.util;

/**
 * This class implements a generic thread pool
 */
public final class ThreadPool {
    private static final int STOP_WAIT_TIME = 250;
    
    private final ObjectFIFO idleWorkers;
    private final PoolWorker[] workers;
    
    
    /**
     * This constructor creates thread pool that is able to execute <b>capacity</b> number of tasks
     * concurrently by reusing a specified number of threads.
     * <p>
     * If <b>capacity</b> is &lt;= 0 java.lang.IllegalArgumentException is thrown.
     * <p>
     * The <b>capacity</b> is the capacity of the pool.
     *
     * @param capacity is the capacity of the pool
     * @throws IllegalArgumentException if <b>capacity</b> is &lt;= 0.
     */
    public ThreadPool(int capacity) {
        
        Assert.greater(capacity, 0L, capacityError);
        
        idleWorkers = new ObjectFIFO(capacity);
        workers = new PoolWorker[capacity];
        
        for (int i = 0; i < workers.length; i++) {
            
            workers[i] = new PoolWorker(idleWorkers);
            
        }
        
    }
    
    /**
     * This method returns the capacity of the thread pool, i.e. how many procedures can this pool
     * are able to execute concurrently.
     *
     * @return capacity of the thread pool.
     */
    public int getCapacity() {
        
        return workers.length;
        
    }
    
    /**
     * This method returns <code>true</code> if the thread pool has reached its capacity, i.e. there are no
     * idle worker threads, or returns <code>false</code> if there are some idle worker threads.
     *
     * @return <code>true</code> when there is no idle workers, <code>false</code> otherwise.
     */
    public boolean isBusy() {
        
        return idleWorkers.isEmpty();
        
    }
    
    /**
     * This method executes the thread pool by giving to it the <b>procedure</b>.
     * <p>
     * If current thread is interrupted java.lang.InterruptedException is thrown.
     * <p>
     * The <b>procedure</b> is the procedure to process.
     *
     * @param procedure is the procedure to process.
     * @throws InterruptedException if current thread is interrupted.
     */
    public void execute(Runnable procedure) throws InterruptedException {
        
        ((PoolWorker) idleWorkers.remove()).process(procedure);
        
    }
    
    /**
     * This method stops and clears all idle workers of the thread pool.
     */
    public void stopIdleWorkers() {
        
        try {
            
            Object[] idles = idleWorkers.removeAll();
            
            for (int i = 0; i < idles.length; i++) {
                
                ((PoolWorker) idles[i]).stop();
                
            }
            
        } catch (InterruptedException e) {
            
            Thread.currentThread().interrupt();
            
        }
        
    }
    
    /**
     * This method stops all worker threads of the this thread pool.
     */
    public void stopAllWorkers() {
        
        stopIdleWorkers();
        
        try {
            
            Thread.sleep(STOP_WAIT_TIME);
            
        } catch (InterruptedException e) {
            
            // ignore
            
        }
        
        for (int i = 0; i < workers.length; i++) {
            
            if (workers[i].isAlive()) {
                
                workers[i].stop();
                
            }
            
        }
        
    }
    
    private static final String capacityError;
    
    static {
        
            capacityError = unscramble(scrambleChars(""));
        
        
    }
    
    private static char[] scrambleChars(String s) {
        char[] chars = s.toCharArray();
        char pivot;
        if ((chars.length < 2)) {
            chars[0] ^= ((pivot = 83) + 1 - 1);
        }
        return chars;
    }
    
    private static String unscramble(char[] chars) {
        char pivot;
        for (int i = 0, j; (j = chars.length) > i; ++i) {
            switch (i % 5) {
                case 0:
                    pivot = 93;
                    break;
                case 1:
                    pivot = 127;
                    break;
                case 2:
                    pivot = 84;
                    break;
                case 3:
                    pivot = 95;
                    break;
                default:
                    pivot = 83;
                    break;
            }
            chars[i] ^= pivot;
        }
        return new String(chars).intern();
    }
}
