package com.elrorio.util.log;

import java.io.OutputStream;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;
import java.util.logging.StreamHandler;

public class DebugStreamHandler extends StreamHandler {

	public DebugStreamHandler(OutputStream out) {
		super(out, new DebugFormatter());
	}

	public DebugStreamHandler(OutputStream out, Formatter formatter) {
		super(out, formatter);
	}

	@Override
	public void publish(LogRecord record) {
        if (isLoggable(record)) {
        	super.publish(record);
        	flush();
        }
    }
}
