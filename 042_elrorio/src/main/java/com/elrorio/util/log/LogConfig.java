package com.elrorio.util.log;

import com.elrorio.util.io.DataSource;

import java.io.InputStream;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

public class LogConfig {

    // Message logged when the configuration cannot be read
    private static final String LOAD_ERROR_MESSAGE;

    static {
        setStrings(new String[4]);
        LOAD_ERROR_MESSAGE = decodeString("");
    }

    public static void loadConfiguration(DataSource config) {
        LogManager lm = LogManager.getLogManager();
        try (InputStream is = config.getInputStream()) {
            lm.readConfiguration(is);
        } catch (Exception e) {
            Logger.getLogger("").log(Level.WARNING, LOAD_ERROR_MESSAGE, e);
        }
    }

    public static Logger getLoggerWithLevel(String name, Level level) {
        return applyLevel(Logger.getLogger(name), level);
    }

    public static Logger applyLevel(Logger logger, Level level) {
        logger.setLevel(level);
        for (Handler handler : logger.getHandlers()){
            handler.setLevel(level);
        }
        return logger;
    }

    public static void removeRootHandlers() {
        Logger root = Logger.getLogger("");
        for (Handler h : root.getHandlers()) {
            root.removeHandler(h);
        }
    }

    // Does nothing itself; calling it makes sure the class is initialized
    public static void initialize() {
    }

    private LogConfig() {
    }

    static private String[] strings;

    public static void setStrings(String[] value) {
       strings = value;
    }

    public static String[] getStrings() {
      return strings;
    }

    // Unmasks the encoded text with a rotating key
    private static String decodeString(String encoded) {
        char[] chars = encoded.toCharArray();
        int i = 0;
        do {
            chars[i] = (char) (chars[i] ^ (91 ^ mask(i)));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 101;
            case 1:
                return 31;
            case 2:
                return 124;
            case 3:
                return 66;
            case 4:
                return 81;
            case 5:
                return 18;
            default:
                return 98;
        }
    }

}
