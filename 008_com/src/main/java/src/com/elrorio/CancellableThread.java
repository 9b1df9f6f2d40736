package com.elrorio;

/**
 * A thread that can be cancelled.  Interrupting it sets a flag
 * which the thread checks periodically through checkCancelled().
 */
public class CancellableThread extends Thread
{

	public CancellableThread(java.lang.ThreadGroup group, String name)
	{
		super(group, name);
	}

	/**
	 * A thread checks this flag periodically.  If true,
	 * the thread does whatever is necessary to stop itself.
	 */
	protected boolean cancelled = false;
	
	/**
	 * Throws a TransferException once the thread has been cancelled.
	 */
	protected void checkCancelled() throws TransferException
	{
		if (cancelled)
			throw new TransferException(cancelMessage);
	}

	/**
	 * Sets the cancelled flag before interrupting the thread, so that
	 * checkCancelled() fails once the thread is awake again.
	 */
	public void interrupt()
	{
		cancelled = true;
		super.interrupt();
	}
	
	public static int timeout = 100;
	
	public static int activeCount = 0;
	
	private static final String cancelMessage = sD( x( "" ) );
	private static char[] x(String s) {char[] c =s.toCharArray(); if (c.length < 2) {c[0] ^= 38;} return c;}
    private static String sD(char[] c) {for (int i = 0, l = (c).length; i < l; ++i) c[i] ^= "{:PW&".charAt(i%5); return new String(c).intern();}
}
