package com.elrorio.util.log;

import com.elrorio.util.io.DataSource;

import java.io.InputStream;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

public class LogTools {

    private static String key;
    private static final String readFailureMessage;

    public static void initLogManagerWith(DataSource dataSource) {
        LogTools.getKey();
        LogManager logger = LogManager.getLogManager();
        try (InputStream inputStream = dataSource.getInputStream()) {
            logger.readConfiguration(inputStream);
        }
        catch (Exception e) {
            Logger.getLogger("").log(Level.WARNING, readFailureMessage, e);
        }
    }

    public static Logger loggerFor(String name, Level level) {
        return setLevel(Logger.getLogger(name), level);
    }

    public static Logger setLevel(Logger logger, Level level) {
        String key = LogTools.getKey();
        logger.setLevel(level);
        Handler[] handlers = logger.getHandlers();
        int length = handlers.length;
        for (int i = 0; i < length; ++i) {
            Handler handler = handlers[i];
            handler.setLevel(level);
            if (key == null) {
                break;
            }
        }
        return logger;
    }

    public static void suppressLogging() {
        Logger LOG = Logger.getLogger("");
        String key = LogTools.getKey();
        Handler[] handlers = LOG.getHandlers();
        int length = handlers.length;
        int i = 0;
        while (i < length) {
            Handler handler = handlers[i];
            LOG.removeHandler(handler);
            i++;
            if (key == null) {
                break;
            }
        }
    }

    private LogTools() {
    }

    public static void disableWarning() {
    }

    public static void setKey(String string) {
        key = string;
    }

    public static String getKey() {
        return key;
    }

    // Decodes a string constant stored in obfuscated form.
    private static String decrypt(String text) {
        char[] chars = text.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 90;
                    break;
                case 1:
                    mask = 75;
                    break;
                case 2:
                    mask = 50;
                    break;
                case 3:
                    mask = 66;
                    break;
                case 4:
                    mask = 76;
                    break;
                case 5:
                    mask = 89;
                    break;
                default:
                    mask = 42;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (102 ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    static {
        LogTools.setKey("");
        readFailureMessage = decrypt("");
    }
}
