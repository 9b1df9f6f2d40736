package com.elrorio.util;

import java.io.InputStream;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogManager;

public class LoggerTools {
    private LoggerTools() {
    }

    public static void initLogManager(InputStream configuration) {
        LogManager logManager = LogManager.getLogManager();

        try {
            logManager.readConfiguration(configuration);
        } catch (Exception e) {
            java.util.logging.Logger.getLogger("").log(Level.WARNING, MESSAGE, e);
        }
    }

    public static void setLevel(String name, Level level) {
        setLevel(java.util.logging.Logger.getLogger(name), level);
    }

    public static void setLevel(java.util.logging.Logger logger, Level level) {
        logger.setLevel(level);
        Handler[] handlers = logger.getHandlers();

        for (int i = 0; i < handlers.length; i++) {
            Handler handler = handlers[i];
            handler.setLevel(level);
        }
    }

    private static final String MESSAGE = decodeString(maskToChars(""));

    private static char[] maskToChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x43;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        int length = chars.length;
        char[] working = chars;
        for (int i = 0; (length = length) > i; i++) {
            char[] target = working;
            int index = i;
            char c = target[index];
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 52;
                    break;
                case 1:
                    mask = 46;
                    break;
                case 2:
                    mask = 71;
                    break;
                case 3:
                    mask = 121;
                    break;
                default:
                    mask = 67;
                    break;
            }
            target[index] = (char) (c ^ mask);
        }
        return new String(working).intern();
    }
}
