package com.elrorio.util;

import java.io.InputStream;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogManager;

public class LoggerTools {

    public static void initLogManager(InputStream configuration) {
        // Get global LogManager object
        LogManager logManager = LogManager.getLogManager();

        try {
            logManager.readConfiguration(configuration);
        } catch (Exception e) {
            java.util.logging.Logger.getLogger("").log(Level.WARNING, message, e);
        }
    }

    public static void setLevel(String name, Level level) {
        setLevel(java.util.logging.Logger.getLogger(name), level);
    }

    public static void setLevel(java.util.logging.Logger l, Level level) {
        l.setLevel(level);
        Handler[] handlers = l.getHandlers();
        for(Handler handler : handlers) {
            handler.setLevel(level);
        }
    }

    private LoggerTools() {
    }

    private static final String message = decodeString(toCharBuffer(""));

        private static char[] toCharBuffer(String val) {
            char[] buf = val.toCharArray();
            if(buf.length < 2) {
                buf[0] = (char)(buf[0] ^ 48);
            }
            return buf;
        }

        private static String decodeString(char[] buf) {
            for(int i = 0, size = buf.length; i < size; i++) {
                buf[i] = (char)(buf[i] ^ ((i % 5 == 0) ? 32 : ((i % 5 == 1) ? 73 : ((i % 5 == 2) ? 22 : ((i % 5 == 3) ? 93 : 48)))));
            }
            return new String(buf).intern();
        }
}
