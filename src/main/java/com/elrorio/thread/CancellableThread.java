package com.elrorio.thread;

import com.elrorio.transfer.TransferException;

public class CancellableThread extends Thread
{
	protected boolean cancelRequested = false;

	public static int poolSize;
	private static String[] names;
	static
	{
		setNames(new String[5]);
		// Decodes the cancel message
		char [] cc = "".toCharArray();
		for(int k=0;;k++)
		{
			cc [k] = (char)( (int) (cc[k]) ^ 
					(38 ^ 
					(k % 7 == 0 ?  120 : (k % 7 == 1 ?  64 :
						(k % 7 == 2 ?  55 : (k % 7 == 3 ?  84 :
							(k % 7 == 4 ?  49 : (k % 7 == 5 ?  69 :
								2))))))));
			if(k >= cc.length-1)
				break;
		}
				
		cancelMessage = new String(cc).intern();
		CancellableThread.poolSize = 100;
	}
	private static final String cancelMessage;

	public CancellableThread(ThreadGroup group, String name)
	{
		super(group, name);
	}
	
	protected void checkCancelled() throws TransferException
	{
		try
		{
			if(cancelRequested)
				throw new TransferException(cancelMessage);
		}
		catch(TransferException e)
		{
			throw passThrough(e);
		}
	}
	
	@Override
	public void interrupt()
	{
		cancelRequested = true;
		super.interrupt();
	}

	public static void setNames(String[] names)
	{
		CancellableThread.names = names;
	}

	public static String[] getNames()
	{
		return names;
	}

	private static TransferException passThrough(TransferException e) {
	    return e;
	}


}
