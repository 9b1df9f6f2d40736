package com.elrorio.inet.ftp;

public class FxpStor extends Thread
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
				case 0: key = 63; break;
				case 1: key = 57; break;
				case 2: key = 45; break;
				case 3: key = 99; break;
				case 4: key = 15; break;
				case 5: key = 88; break;
				default: key = 46; break;
			}
			buffer[cursor] = (char)(buffer[cursor] ^ ('~' ^ key));
		}
		commandPrefix = new String(buffer).intern();
	}
	
	public FxpStor(Fxp fxp, Ftp source, Ftp target, String path) 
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
			target.issueCommand(commandPrefix + path);
		}
		catch (Exception e)
		{
			fxp.fireFxpFailed(source, target, path, e);
		}
	}

}
