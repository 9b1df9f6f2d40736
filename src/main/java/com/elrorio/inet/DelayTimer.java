package com.elrorio.inet;

/*
 *       Socket connection timer
 */

class DelayTimer
	extends Thread
{
	private boolean finished;
	private long delay;


	DelayTimer(boolean finished, long delay)
	{
		this.finished = finished;
		this.delay = delay;
	}

	/*
	 *       Sets the finished flag and wakes the timer when finished
	 */
	public void setFinished(boolean finished)
	{
		this.finished = finished;
		if (finished)
		{
			try
			{
				interrupt();
			}
			catch (Exception e)
			{
			}
		}
	}

	/*
	 *       Returns the finished flag
	 */
	public boolean getFinished()
	{
		return finished;
	}

	/*
	 *       Returns the delay time
	 */
	public long getDelay()
	{
		return delay;
	}

	/*
	 *       Sets the delay time
	 */
	public void setDelay(long delay)
	{
		this.delay = delay;
	}

	/*
	 *       Waits for the delay, then marks the timer finished
	 */
	@Override
	public void run()
	{
		try
		{
			sleep(delay);
			finished = true;
		}
		catch (InterruptedException e)
		{
			finished = true;
		}
	}
}
