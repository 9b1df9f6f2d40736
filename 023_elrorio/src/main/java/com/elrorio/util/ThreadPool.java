package com.elrorio.util;

/**
 * Fixed size thread pool.
 */
public final class ThreadPool
{
   //-----------------------------
   // Fields
   //-----------------------------

   private static final int STOP_WAIT_TIME = 250;
   private final ObjectFIFO idleWorkers;
   private final PoolWorker[] workers;
   private static final String positiveCountError = //
         decodeXorChars(toXorChars(""));

   //-----------------------------
   // Methods
   //-----------------------------

   public int getCapacity()
   {
      return workers.length;
   }

   public boolean isBusy()
   {
      return idleWorkers.isEmpty();
   }

   public void execute(Runnable runnable) throws InterruptedException
   {
      ((PoolWorker) idleWorkers.remove()).process(runnable);
   }


   /**
    * Will stop all currently idle workers.  If a thread is in process of execution during this call, then that
    * thread will not be stopped by it; {@link #stopAllWorkers()} stops such threads as well.
    *
    * @see #stopAllWorkers()
    */
   public void stopIdleWorkers()
   {
      try
      {
         Object[] idle = idleWorkers.removeAll();
         for (int i = 0; i < idle.length; i++)
         {
            ((PoolWorker) idle[i]).stop();
         }
      }
      catch (InterruptedException e)
      {
         Thread.currentThread().interrupt();
      }
   }

   /**
    * Stops all worker threads controlled by this pool, whether or not they are currently executing,
    * pending, or idle.
    */
   public void stopAllWorkers()
   {
      stopIdleWorkers();
      try
      {
         // Give the thread a bit before trying to kill it.
         Thread.sleep(STOP_WAIT_TIME);
      }
      catch (InterruptedException e)
      { // ignore
      }

      for (int i = 0; i < workers.length; i++)
      {
         if (workers[i].isAlive()) workers[i].stop();
      }
   }


   //-----------------------------
   // Constructors
   //-----------------------------

   public ThreadPool(int count)
   {
      Assert.greater(count, 0L, positiveCountError);

      idleWorkers = new ObjectFIFO(count);
      workers = new PoolWorker[count];

      for (int i = 0; i < workers.length; i++)
      {
         workers[i] = new PoolWorker(idleWorkers);
      }
   }

   private static char[] toXorChars(String string)
   {
      char[] chars = string.toCharArray();
      if (chars.length < 2) chars[0] ^= 64;
      return chars;
   }

   private static String decodeXorChars(char[] chars)
   {
      for (int i = 0, j = chars.length; i < j; i++)
      {
         switch (i % 5)
         {
            case 0:
               chars[i] ^= 68;
               break;
            case 1:
               chars[i] ^= 91;
               break;
            case 2:
               chars[i] ^= 64;
               break;
            case 3:
               chars[i] ^= 8;
               break;
            default:
               chars[i] ^= 64;
         }
      }
      return new String(chars).intern();
   }
}
