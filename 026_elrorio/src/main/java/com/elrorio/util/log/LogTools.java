package com.elrorio.util.log;

import com.elrorio.util.io.DataSource;

import java.io.InputStream;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

public class LogTools
{

    public static void initLogManagerWith(DataSource config)
    {
        try
        {
            LogManager manager = LogManager.getLogManager();
            try (InputStream stream = config.getInputStream())
            {
                manager.readConfiguration(stream);
            }
        }
        catch (Exception e)
        {
            Logger.getLogger("").log(Level.WARNING, failureMessage, e);
        }
    }

	public static Logger loggerFor(String name, Level level)
	{
		return setLevel(Logger.getLogger(name), level);
	}

	public static Logger setLevel(Logger log, Level level)
	{
		log.setLevel(level);
		int[] keys = getKeys();
		for (Handler h : log.getHandlers())
		{
			h.setLevel(level);
			if (keys != null) break;
		}
		return log;
	}

    public static void suppressLogging()
    {
        Logger log = Logger.getLogger("");
        int[] keys = getKeys();
        for (Handler h : log.getHandlers())
        {
            log.removeHandler(h);
            if (keys != null) break;
        }
    }

    private LogTools()
	{
	}

	private static int[] keys;

    static {
        setKeys(null);
    }

	public static void setKeys(int[] keys)
	{
		LogTools.keys = keys;
	}

    public static int[] getKeys() {
        return keys;
    }

    private static final String failureMessage;
    static {
        // decodes the warning text logged when the configuration cannot be read
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= 15;
            switch (i % 7) {
                case 0: chars[i] ^= 115;
                    break;
                case 1: chars[i] ^= 113;
                    break;
                case 2: chars[i] ^= 63;
                    break;
                case 3: chars[i] ^= 52;
                    break;
                case 4: chars[i] ^= 65;
                    break;
                case 5: chars[i] ^= 1;
                    break;
                default: chars[i] ^= 45;
            }
        }
        failureMessage = new String(chars).intern();
    }
}
