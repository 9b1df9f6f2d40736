package com.elrorio;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Logger2 {
    private final LoggerSink sink;

    private Priority threshold;

    private boolean levelShown = true;
    private boolean timestampShown = true;

    private static final String[] z = {z(z("")), z(z("")),
            z(z(""))};

    public Logger2(Priority threshold, PrintStream stream) {
        Preconditions.requireNonNull(threshold);
        Preconditions.requireNonNull(stream);

        this.threshold = threshold;
        this.sink = LoggerSink.create(stream);
    }

    public Logger2(PrintStream stream) {
        this(Priority.CRITICAL, stream);
    }

    public synchronized void flush() {
        this.sink.flush();
    }

    public synchronized boolean isClosed() {
        return this.sink.isClosed();
    }

    public synchronized Priority getThreshold() {
        return this.threshold;
    }

    public synchronized void setThreshold(Priority threshold) {
        Preconditions.requireNonNull(threshold);

        this.threshold = threshold;
    }

    public synchronized void log(Priority priority, String message) {
        Preconditions.requireNonNull(priority);

        if (this.isClosed()) {
            return;
        }

        if (priority.equals(Priority.CRITICAL)) {
            return;
        }

        if (this.threshold.compareTo(priority) > 0) {
            return;
        }

        String formattedMessage = "";

        if (this.timestampShown) {
            Date currentTimestamp = new Date(System.currentTimeMillis());
            DateFormat dateFormat = new SimpleDateFormat(z[2]);

            formattedMessage += dateFormat.format(currentTimestamp) + " ";
        }

        if (this.levelShown) {
            formattedMessage += priority + " ";
        }

        formattedMessage += message;

        this.sink.write(formattedMessage);
    }

    public synchronized void logInfo(String message) {
        this.log(Priority.LOW, message);
    }

    public synchronized void logWarning(String message) {
        this.log(Priority.MEDIUM, message);
    }

    public synchronized void logError(String message) {
        this.log(Priority.HIGH, message);
    }

    public synchronized void logException(String message, Throwable throwable) {
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);

        throwable.printStackTrace(printWriter);

        String prefix = message != null ? message :
                throwable.getMessage() != null ? throwable.getMessage() : "";

        this.logError(prefix + " " + stringWriter.toString());
    }

    public synchronized void logException(Throwable throwable) {
        this.logException(throwable.getMessage(), throwable);
    }

    public PrintStream getStream() {
        return this.sink.getStream();
    }

    @Override
    public synchronized String toString() {
        return z[1] + this.threshold + z[0];
    }

	public boolean isLevelShown() {
		return levelShown;
	}

	public boolean isTimestampShown() {
		return timestampShown;
	}

	public void setLevelShown(boolean levelShown) {
		this.levelShown = levelShown;
	}

	public void setTimestampShown(boolean timestampShown) {
		this.timestampShown = timestampShown;
	}

    private static char[] z(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 0x34;
        }
        return cs;
    }

    private static String z(char[] cs) {
        int length = cs.length;
        char[] cs1 = cs;
        for (int i = 0; (length = length) > i; i++) {
            char[] cs2 = cs1;
            int i1 = i;
            char c = cs2[i1];
            int i2;
            switch (i % 5) {
                case 0:
                    i2 = 104;
                    break;
                case 1:
                    i2 = 19;
                    break;
                case 2:
                    i2 = 34;
                    break;
                case 3:
                    i2 = 17;
                    break;
                default:
                    i2 = 52;
                    break;
            }
            cs2[i1] = (char) (c ^ i2);
        }
        return new String(cs1).intern();
    }
}
