package com.elrorio.inet.util;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLConnection;

class OutputStreamThread extends Thread
{
	private volatile OutputStream stream;
	private URLConnection connection;
	private volatile IOException exception;
	private boolean abandoned;

	public boolean isConnected()
	{
		return stream != null;
	}

	public boolean isError()
	{
		return exception != null;
	}

	public OutputStream getOutputStream()
	{
		return stream;
	}

	public IOException getException()
	{
		return exception;
	}

	public void run()
	{
		OutputStream s;
		try
		{
			s = connection.getOutputStream();
		}
		catch(IOException ex)
		{
			exception = ex;
			return;
		}
		synchronized(this)
		{
			if(!abandoned)
			{
				stream = s;
				return;
			}
		}
		try
		{
			s.close();
		}
		catch(IOException ex)
		{
		}
	}

	synchronized void abandon()
	{
		abandoned = true;
		if(stream != null)
		{
			try
			{
				stream.close();
			}
			catch(IOException ex)
			{
			}
		}
	}

	public OutputStreamThread(URLConnection con)
	{
		stream = null;
		exception = null;
		connection = null;
		connection = con;
	}
}
