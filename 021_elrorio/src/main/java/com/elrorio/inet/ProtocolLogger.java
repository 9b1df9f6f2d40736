package com.elrorio.inet;

import com.elrorio.util.Logger;

import java.io.PrintStream;

/**
 * Logger for protocol related messages.
 */
public class ProtocolLogger extends Logger {

    private static final String[] strings = {
        unmask(prepareChars("")),
        unmask(prepareChars("")),
        unmask(prepareChars("")),
        unmask(prepareChars("")),
        unmask(prepareChars("")),
        unmask(prepareChars("")),
        unmask(prepareChars("")),
        unmask(prepareChars("")),
        unmask(prepareChars(""))
    };

    public ProtocolLogger(Logger.Level level, PrintStream out) {
        super(level, out);
    }

    public void logSessionStart() {
        info(strings[2]);
    }

    public ProtocolLogger(PrintStream out) {
        super(out);
    }

    public void logSessionEnd() {
        info(strings[7]);
    }

    public void logBlank() {
        info(strings[0]);
    }

    public void logRequest(AlgorithmNegotiation request) {
        if (getLevel().compareTo(Logger.Level.INFO) > 0) return;
        info(strings[6] + request);
    }

    public void logVersion(VersionHeader version) {
        if (getLevel().compareTo(Logger.Level.INFO) > 0) return;
        info(strings[1] + version);
    }

    public void logVersionChange(VersionHeader version) {
        if (getLevel().compareTo(Logger.Level.INFO) > 0) return;
        info(strings[5] + version);
    }

    public void logIncoming(Message2 msg) {
        if (getLevel().compareTo(Logger.Level.INFO) > 0) return;
        info(strings[4] + msg);
    }

    public void logOutgoing(Message2 msg) {
        if (getLevel().compareTo(Logger.Level.INFO) > 0) return;
        info(strings[3] + msg);
    }

    public void logException(Throwable ex) {
        error(strings[8] + ex.toString());
    }

    private static char[] prepareChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 54;
        }
        return chars;
    }

    private static String unmask(char[] cs) {
        char key;
        for(int i = 0, length = cs.length; i < length; ++i) {
            char[] chars = cs;
            int index = i;
            char ch = chars[index];
            switch(i % 5) {
            case 0: {
                key = 119;
                break;
            }
            case 1: {
                key = 58;
                break;
            }
            case 2: {
                key = 126;
                break;
            }
            case 3: {
                key = 117;
                break;
            }
            default: {
                key = 54;
                break;
            }
            }
            chars[index] = (char) (ch ^ key);
        }
        return new String(cs).intern();
    }
}
