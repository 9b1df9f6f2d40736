package com.elrorio.inet.ssh.transport;

import com.elrorio.LogLevel;
import com.elrorio.Logger;

import java.io.PrintStream;

/**
 * Logger used to trace SSH protocol activities.
 */
public class SshLogger
        extends Logger {

    private final static String[] logMessages = {
            decodeChars(toXorChars("")),
            decodeChars(toXorChars("")),
            decodeChars(toXorChars("")),
            decodeChars(toXorChars("")),
            decodeChars(toXorChars("")),
            decodeChars(toXorChars("")),
            decodeChars(toXorChars("")),
            decodeChars(toXorChars("")),
            decodeChars(toXorChars("")),
    };

    /**
     * Constructs a ssh logger on specified severities and output stream.
     *
     * @param loglevels combined severities
     * @param out       output stream
     */
    public SshLogger(LogLevel loglevels, PrintStream out) {
        super(loglevels, out);
    }

    /**
     * Constructs a ssh logger on specified output stream.
     *
     * @param out output stream
     */
    public SshLogger(PrintStream out) {
        super(out);
    }

    public void closed() {
        write(logMessages[0]);
    }

    public void kexStarted() {
        write(logMessages[2]);
    }

    public void kexFinished() {
        write(logMessages[4]);
    }

    public void suite(AlgorithmSuite suite) {
        if (getLevel().compareTo(LogLevel.DEBUG) > 0) {
            return;
        }

        write(logMessages[7] + suite);
    }

    public void localVersion(ProtocolVersion version) {
        if (getLevel().compareTo(LogLevel.DEBUG) > 0) {
            return;
        }

        write(logMessages[3] + version);
    }

    public void remoteVersion(ProtocolVersion version) {
        if (getLevel().compareTo(LogLevel.DEBUG) > 0) {
            return;
        }

        write(logMessages[5] + version);
    }

    public void messageSent(Message msg) {
        if (getLevel().compareTo(LogLevel.DEBUG) > 0) {
            return;
        }

        write(logMessages[1] + msg);
    }

    public void messageReceived(Message msg) {
        if (getLevel().compareTo(LogLevel.DEBUG) > 0) {
            return;
        }

        write(logMessages[6] + msg);
    }

    public void error(Throwable t) {
        writeError(logMessages[8], t);
    }

    private static char[] toXorChars(String s) {
        char[] xorChars = s.toCharArray();
        if (xorChars.length < 2) {
            xorChars[0] ^= 0x1f;
        }
        return xorChars;
    }

    private static String decodeChars(char[] xorChars) {
        for (int i = 0, kLength = xorChars.length; i < kLength; i++) {
            int key = 0x1F;

            switch (i % 5) {
                case 0:
                    key = 0x38;
                    break;
                case 1:
                    key = 0x66;
                    break;
                case 2:
                    key = 0x17;
                    break;
                case 3:
                    key = 0x6C;
                    break;
            }
            xorChars[i] ^= key;
        }
        return new String(xorChars).intern();
    }
}
