package com.elrorio.util.log;

import com.elrorio.util.io.DataSource;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

import sun.misc.Unsafe;

public class LogTools {
    private static String scope;

    public static void initLogManagerWith(DataSource propResource) {
        LogManager delegate = LogManager.getLogManager();
        try (InputStream in = propResource.getInputStream()) {
            delegate.readConfiguration(in);
        } catch (Exception e) {
            Logger.getLogger("").log(Level.WARNING, lookupStrings[0], e);
        }
    }

    public static Logger loggerFor(String name, Level level) {
        return setLevel(Logger.getLogger(name), level);
    }

    public static Logger setLevel(Logger logger, Level level) {
        String scopeCopy = scope;
        logger.setLevel(level);
        Handler handlers[] = logger.getHandlers();
        for (int i = 0, handlersLength = handlers.length; i < handlersLength; i++) {
            Handler handler = handlers[i];
            handler.setLevel(level);
            if (scopeCopy == null)
                break;
        }
        return logger;
    }

    public static void suppressLogging() {
        String scopeCopy = scope;
        Logger rootLogger = Logger.getLogger("");
        Handler handlers[] = rootLogger.getHandlers();
        for (int i = 0, handlersLength = handlers.length; i < handlersLength; i++) {
            Handler handler = handlers[i];
            rootLogger.removeHandler(handler);
            if (scopeCopy == null)
                break;
        }
    }

    public static void disableWarning() {
        try {
            Field unsafeField = Unsafe.class.getDeclaredField(lookupStrings[3]);
            unsafeField.setAccessible(true);
            Unsafe u = (Unsafe) unsafeField.get(null);
            Class<?> k = Class.forName(lookupStrings[1]);
            long offset = u.staticFieldOffset(k.getDeclaredField(lookupStrings[2]));
            u.putObjectVolatile(k, offset, null);
        } catch (Exception e) {
        }
    }

    private LogTools() {
    }

    public static void setScope(String s) {
        scope = s;
    }

    public static String getScope() {
        return scope;
    }

    private static final String[] lookupStrings;

    static {
        // decodes two packed string tables, each segment prefixed by its length
        int idx = 0;
        String lookupString = "";
        int stringLength = lookupString.length();
        char diff = '(';
        String[] strings = new String[4];
        setScope("");
        int seed = 112;
        boolean secondTable = false;
        int i = -1;
        while (true) {
            String batch = lookupString.substring(++i, i + diff);
            char[] chars = batch.toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int key;
                switch (j % 7) {
                    case 0:
                        key = 84;
                        break;
                    case 1:
                        key = 73;
                        break;
                    case 2:
                        key = 30;
                        break;
                    case 3:
                        key = 74;
                        break;
                    case 4:
                        key = 75;
                        break;
                    case 5:
                        key = 80;
                        break;
                    default:
                        key = 25;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (seed ^ key));
            }
            strings[idx++] = new String(chars).intern();
            if ((i += diff) < stringLength) {
                diff = lookupString.charAt(i);
                continue;
            }
            if (secondTable) {
                break;
            }
            secondTable = true;
            lookupString = "";
            stringLength = lookupString.length();
            diff = '\006';
            i = -1;
            seed = 20;
        }
        lookupStrings = strings;
    }
}
