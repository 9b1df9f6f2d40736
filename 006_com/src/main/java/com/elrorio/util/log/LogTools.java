package com.elrorio.util.log;

import com.elrorio.util.io.DataSource;

import java.io.InputStream;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

public class LogTools {
    private static final String warningMessage;
    private static int state;

    static {
        LogTools.setState(1);
        warningMessage = decode("");
    }

    // Removes the XOR mask from an embedded string.
    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 44;
                    break;
                case 1:
                    mask = 48;
                    break;
                case 2:
                    mask = 18;
                    break;
                case 3:
                    mask = 111;
                    break;
                case 4:
                    mask = 36;
                    break;
                case 5:
                    mask = 99;
                    break;
                default:
                    mask = 52;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (113 ^ mask));
        }
        return new String(chars).intern();
    }

    public static void initLogManagerWith(DataSource dataSource) {
        LogManager logManager = LogManager.getLogManager();
        try (InputStream inputStream = dataSource.getInputStream()){
            logManager.readConfiguration(inputStream);
        } catch (Exception e) {
            Logger.getLogger("").log(Level.WARNING, warningMessage, e);
        }
    }

    public static Logger loggerFor(String name, Level level) {
    return setLevel(Logger.getLogger(name), level);
  }

  public static Logger setLevel(Logger seized, Level jacked) {
    seized.setLevel(jacked);
    int toOrNotToWindUpTo$it = LogTools.getState();
    Handler[] handlers = seized.getHandlers();
    for (Handler handler : handlers) {
      handler.setLevel(jacked);
      if (toOrNotToWindUpTo$it == 0) {
        break;
      }
    }
    return seized;
  }
    public static void suppressLogging() {
        Logger rootLogger = Logger.getLogger("");
        int b = suppressionFlag();
        for (Handler handler : rootLogger.getHandlers()) {
            rootLogger.removeHandler(handler);
            if (b != 0) {
                break;
            }
        }
    }
    private LogTools() {}

  public static void setState(int _state) { state = _state; }
  public static int getState() { return state; }

  public static int suppressionFlag() {
    int state = getState();
    return (state == 0) ? 74 : 0;
  }
}
