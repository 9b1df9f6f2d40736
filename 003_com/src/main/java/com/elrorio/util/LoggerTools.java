package com.elrorio.util;

import java.io.InputStream;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogManager;

public class LoggerTools {
    public static void initLogManager(InputStream configStream) {
        LogManager manager = LogManager.getLogManager();
        try {
            manager.readConfiguration(configStream);
        } catch(Exception e) {
            java.util.logging.Logger.getLogger("").log(Level.WARNING, warningMessage, e);
        }
    }

    public static void setLevel(String loggerName, Level level) {
        setLevel(java.util.logging.Logger.getLogger(loggerName), level);
    }

    public static void setLevel(java.util.logging.Logger logger, Level level) {
        logger.setLevel(level);
        Handler[] handlers = logger.getHandlers();
        for(Handler handler: handlers) {
            handler.setLevel(level);
        }
    }

    private LoggerTools() {
    }

    private static final String warningMessage = decryptToString(stringToChars(""));
    private static char[] stringToChars(String value) {
        final int m = 119;
        char[] chars = value.toCharArray();
        if(chars.length < 2) chars[0] ^= m;
        return chars;
    }
    private static String decryptToString(char[] chars) {
        final int[] keys = {122,69,90,64,119};
        final int k = keys.length;

        for (int i = 0, n = chars.length; i < n; i++) {
            chars[i] ^= keys[i%k];
        }
        return new String(chars).intern();
    }
}
