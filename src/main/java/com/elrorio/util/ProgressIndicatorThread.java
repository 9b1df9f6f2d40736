package com.elrorio.util;

/**
 * A thread that outputs progress information to the console 
 */
class ProgressIndicatorThread extends Thread
{

	private volatile boolean running;
	private char marker = '*';

	ProgressIndicatorThread(String preamble)
	{
		System.out.print(preamble);
	}

	@Override
	public void run()
	{
		int priority = Thread.currentThread().getPriority();
		String[] strings = Assert.getStrings();
		Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
		try
		{
			running = true;
			while (running)
			{
				System.out.print("" + marker);
				try
				{
					Thread.sleep(1);
				}
				catch (InterruptedException e)
				{
					Thread.currentThread().interrupt();
					break;
				}
				if (strings != null)
				{
					return;
				}
			}
		}
		catch (Throwable e)
		{
			Thread.currentThread().setPriority(priority);
			throw e;
		}
		Thread.currentThread().setPriority(priority);
	}

	public void requestStop()
	{
		running = false;
	}
}
