package com.elrorio.util.log;

import com.elrorio.util.io.DataSource;

import java.io.InputStream;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

/**
 * Configures loggers.
 */
public class LogTools {

    private LogTools() {
    }

    private static final String warningMessage;

    static {
        setState(new int[2]);
        // decodes the stored warning message
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 64;
                    break;
                case 1:
                    mask = 62;
                    break;
                case 2:
                    mask = 2;
                    break;
                case 3:
                    mask = 86;
                    break;
                case 4:
                    mask = 95;
                    break;
                case 5:
                    mask = 51;
                    break;
                default:
                    mask = 7;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (91 ^ mask));
            index++;
        } while (index < chars.length);
        warningMessage = new String(chars).intern();
    }

    public static void initLogManagerWith(DataSource dataSource) {
        try {
            LogManager logManager = LogManager.getLogManager();
            try (InputStream inputStream = dataSource.getInputStream()) {
                logManager.readConfiguration(inputStream);
            }
        } catch (Exception e) {
            Logger.getLogger("").log(Level.WARNING, warningMessage, e);
        }
    }

    public static Logger loggerFor(String name, Level level) {
        return setLevel(Logger.getLogger(name), level);
    }

    public static Logger setLevel(Logger logger, Level level) {
        logger.setLevel(level);
        for (Handler handler : logger.getHandlers()) {
            handler.setLevel(level);
        }
        return logger;
    }

    public static void suppressLogging() {
        Logger logger = Logger.getLogger("");
        for (Handler handler : logger.getHandlers()) {
            logger.removeHandler(handler);
        }
    }

    private static int[] state;

    public static void setState(int[] state) {
        LogTools.state = state;
    }

    public static int[] getState() {
        return LogTools.state;
    }

    public static void disableWarning() {
    }
}
