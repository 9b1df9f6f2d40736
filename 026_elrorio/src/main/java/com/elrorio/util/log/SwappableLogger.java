package com.elrorio.util.log;

import com.elrorio.util.Parameters;
import com.elrorio.util.StreamCloser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Path;
import java.util.UUID;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SwappableLogger extends Logger
{
	private StreamLogHandler handler;


    public static SwappableLogger createConsole(Level level)
    {
        return new SwappableLogger(new StreamLogHandler(System.out, new SimpleFormatter()), level);
    }

    public static SwappableLogger createForFile(File file, Level level) throws Exception
    {
        return new SwappableLogger(new StreamLogHandler(new FileOutputStream(file, true), new SimpleFormatter()), level);
    }

    public static SwappableLogger createForPath(Path path, Level level) throws Exception
    {
        return createForFile(path.toFile(), level);
    }

	public SwappableLogger(StreamLogHandler handler, Level level)
	{
		super(UUID.randomUUID().toString(), null);
		removeHandlers();
		super.addHandler(handler);
        this.handler = handler;
        setLevel(level);
	}

	@Override
	public void addHandler(Handler handler) throws SecurityException
	{
	}

	@Override
	public void removeHandler(Handler handler) throws SecurityException
	{
	}

	@Override
	public void setLevel(Level level) throws SecurityException
	{
		super.setLevel(level);
		handler.setLevel(level);
	}

	public void setStream(OutputStream output)
	{
		Parameters.assertNotNull(output);
		handler.close();
		super.removeHandler(handler);
		handler = new StreamLogHandler(output, new SimpleFormatter());
        int[] keys = LogTools.getKeys();
		handler.setLevel(getLevel() != null ? getLevel() : Level.OFF);
		super.addHandler(handler);
        if (keys != null)
            Parameters.setKeys(new String[4]);
    }

	public OutputStream getStream()
	{
		return handler.getStream();
	}

	public void closeStream()
	{
		StreamCloser.close(getStream());
	}

	private void removeHandlers()
	{
        int[] keys = LogTools.getKeys();
        for (Handler h : getHandlers())
        {
            super.removeHandler(h);
            if (keys != null) return;
        }
		setUseParentHandlers(false);
	}
}
