package com.elrorio.inet.util;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;

class InputStreamThread extends Thread
{
	private volatile InputStream stream;
	private URLConnection connection;
	private IOException exception;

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
		try
		{
			stream = connection.getInputStream();
		}
		catch(IOException ex)
		{
			exception = ex;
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
