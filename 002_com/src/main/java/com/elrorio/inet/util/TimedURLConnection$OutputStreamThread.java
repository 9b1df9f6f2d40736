package com.elrorio.inet.util;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLConnection;

class OutputStreamThread extends Thread
{
	private volatile OutputStream stream;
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
		try
		{
			stream = connection.getOutputStream();
		}
		catch(IOException ex)
		{
			exception = ex;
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
