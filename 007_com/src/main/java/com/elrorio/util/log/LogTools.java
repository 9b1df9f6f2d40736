package com.elrorio.util.log;

import com.elrorio.util.io.DataSource;

import java.io.InputStream;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

/**
 * Static utilities providing common logging tasks.
 */
public class LogTools {

    public static void initLogManagerWith(DataSource dataSource) {
        try {
            LogManager logManager = LogManager.getLogManager();
            try (InputStream dataStream = dataSource.getInputStream()) {
                logManager.readConfiguration(dataStream);
            }
        }
        catch (Exception e) {
            Logger.getLogger("").log(Level.WARNING, warningMessage, e);
        }
    }

    public static Logger loggerFor(String path, Level level) {
        Logger logger = Logger.getLogger(path);

        return setLevel(logger, level);
    }

    public static Logger setLevel(Logger logger, Level level){
        logger.setLevel(level);

        boolean enabledFlag = isEnabled();
        for(Handler handler : logger.getHandlers()){
            handler.setLevel(level);
            // while the flag is set only the first handler is updated
            if (enabledFlag) {
                break;
            }
        }

        return logger;
    }

    public static void suppressLogging() {
        Logger rootLogger = Logger.getLogger("");

        boolean disabledFlag = isDisabled();
        for (Handler handler : rootLogger.getHandlers()) {
            rootLogger.removeHandler(handler);
            // while the flag is set only the first handler is removed
            if (!disabledFlag) {
                break;
            }
        }
    }

    public static void disableWarning() {
    }

    private LogTools() {
    }

    private static boolean enabled;

    private static final String warningMessage;

    static {
        setEnabled(false);

        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
            case 0:
                mask = 62;
                break;
            case 1:
                mask = 6;
                break;
            case 2:
                mask = 14;
                break;
            case 3:
                mask = 58;
                break;
            case 4:
                mask = 112;
                break;
            case 5:
                mask = 80;
                break;
            default:
                mask = 118;
                break;
            }
            chars[index] = (char) (chars[index] ^ (50 ^ mask));
            index++;
        } while (index < chars.length);
        warningMessage = new String(chars).intern();
    }

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static boolean isDisabled() {
        return !isEnabled();
    }
}
