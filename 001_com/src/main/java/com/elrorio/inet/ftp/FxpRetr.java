package com.elrorio.inet.ftp;

public class FxpRetr extends Thread 
{
	
	private Fxp fxp;
	private Ftp source;
	private Ftp target;
	private String path;

	private static final String commandPrefix;
	static
	{
		char[] buffer = "".toCharArray();

		for (int cursor = 0; cursor < buffer.length; cursor++)
		{
			int key;
			switch (cursor % 7)
			{
				case 0: key = 109; break;
				case 1: key = 63; break;
				case 2: key = 120; break;
				case 3: key = 61; break;
				case 4: key = 63; break;
				case 5: key = 113; break;
				default: key = 15; break;
			}
			buffer[cursor] = (char)(buffer[cursor] ^ (8 ^ key));
		}
		commandPrefix = new String(buffer).intern();
	}
	
	public FxpRetr(Fxp fxp, Ftp source, Ftp target, String path) 
	{
		super();

		this.fxp = fxp;
		this.source = source;
		this.target = target;
		this.path = path;
	}

	@Override
	public void run() 
	{
		try
		{
			source.issueCommand(commandPrefix + path);
		}
		catch (Exception e)
		{
			fxp.fireFxpFailed(source, target, path, e);
		}
	}
}
