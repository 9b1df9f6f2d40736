package com.elrorio.inet.util;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;

class InputStreamThread extends Thread
{
	private volatile InputStream stream;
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

	public InputStream getInputStream()
	{
		return stream;
	}

	public IOException getException()
	{
		return exception;
	}

	public void run()
	{
		InputStream s;
		try
		{
			s = connection.getInputStream();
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

	public InputStreamThread(URLConnection con)
	{
		stream = null;
		exception = null;
		connection = null;
		connection = con;
	}
}
