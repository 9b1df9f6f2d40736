package com.elrorio.util;

class Spinner extends Thread
{
  private volatile boolean running;
  private char spinChar = '*';

  Spinner(String message)
  {
    System.out.print(message);
  }

  public void run()
  {
    int oldPriority = Thread.currentThread().getPriority();

    Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
    try
    {
      running = true;
      while (running)
      {
        System.out.print("" + spinChar);
        try
        {
          Thread.currentThread().sleep(1L);
        }
        catch (InterruptedException e)
        {
          Thread.currentThread().interrupt();
          return;
        }
      }
    }
    finally
    {
      Thread.currentThread().setPriority(oldPriority);
    }
  }
  public void finish()
  {
    running = false;
  }
}
