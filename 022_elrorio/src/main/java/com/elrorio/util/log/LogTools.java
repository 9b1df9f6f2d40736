package com.elrorio.util.log;

import com.elrorio.util.io.DataSource;

import java.io.InputStream;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

public class LogTools {

    private static boolean suppressed;
    private static final String failureMessage;

    private LogTools() {
    }

    static {
        suppressed = false;
        failureMessage = decode("");
    }

    // Unmasks a string stored with the key and a 7-value pattern
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        int[] mask = {49, 96, 112, 101, 114, 118, 38};
        int i = 0;
        do {
            chars[i] = (char) (chars[i] ^ (110 ^ mask[i % 7]));
        } while (++i < chars.length);
        return new String(chars).intern();
    }

    public static void initLogManagerWith(DataSource config) {
        LogManager logManager = LogManager.getLogManager();
        try (InputStream in = config.getInputStream()) {
            logManager.readConfiguration(in);
        } catch (Exception e) {
            Logger.getLogger("").log(Level.WARNING, failureMessage, e);
        }
    }

    public static Logger loggerFor(String name, Level level) {
        return setLevel(Logger.getLogger(name), level);
    }

    public static Logger setLevel(Logger logger, Level level) {
        logger.setLevel(level);
        boolean suppressed = LogTools.isSuppressed();
        for (Handler handler : logger.getHandlers()) {
            handler.setLevel(level);
            if (suppressed) {
                break;
            }
        }
        return logger;
    }

    public static void suppressLogging() {
        Logger rootLogger = Logger.getLogger("");
        boolean suppressed = LogTools.isSuppressed();
        for (Handler handler : rootLogger.getHandlers()) {
            rootLogger.removeHandler(handler);
            if (suppressed) {
                break;
            }
        }
    }

    public static void setSuppressed(boolean suppressed) {
        LogTools.suppressed = suppressed;
    }

    public static boolean isSuppressed() {
        return suppressed;
    }

    public static boolean isEnabled() {
        return !isSuppressed();
    }
}
