package com.elrorio.inet.ssh.transport;

import com.elrorio.util.Logger;

import java.io.PrintStream;

public class SshLogger extends Logger {

    private static final String[] labels = {
            (decryptString(toXorChars(""))),
            (decryptString(toXorChars(""))),
            (decryptString(toXorChars(""))),
            (decryptString(toXorChars(""))),
            (decryptString(toXorChars(""))),
            (decryptString(toXorChars(""))),
            (decryptString(toXorChars(""))),
            (decryptString(toXorChars(""))),
            (decryptString(toXorChars("")))
    };

    public SshLogger(Level level, PrintStream out) {
        super(level, out);
    }

    public SshLogger(PrintStream out) {
        super(out);
    }

    public void kexStarted() {
        info(labels[5]);
    }

    public void kexFinished() {
        info(labels[7]);
    }

    public void suite(AlgorithmSuite suite) {
        if (getLevel().compareTo(Level.INFO) > 0) {
            return;
        }
        info(labels[0] + suite);
    }

    public void localVersion(ProtocolVersion local) {
        if (getLevel().compareTo(Level.INFO) > 0) {
            return;
        }
        info(labels[3] + local);
    }

    public void remoteVersion(ProtocolVersion remote) {
        if (getLevel().compareTo(Level.INFO) > 0) {
            return;
        }
        info(labels[8] + remote);
    }

    public void messageSent(Message msg) {
        if (getLevel().compareTo(Level.INFO) > 0) {
            return;
        }
        info(labels[2] + msg);
    }

    public void messageReceived(Message msg) {
        if (getLevel().compareTo(Level.INFO) > 0) {
            return;
        }
        info(labels[4] + msg);
    }

    public void closed() {
        info(labels[1]);
    }

    public void error(Throwable t) {
        error(labels[6], t);
    }

    private static char[] toXorChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 95);
        }
        return chars;
    }

    private static String decryptString(final char[] chars) {
        final int iKeySize = 5;
        for (int i = 0, n = chars.length; i < n; i++) {
            chars[i] = (char) (chars[i] ^ getKey(i % iKeySize));
        }
        return new String(chars).intern();
    }

    private static int getKey(int key) {
        return switch (key) {
            case 1 -> 37;
            case 2 -> 1;
            case 3 -> 26;
            case 0 -> 101;
            default -> 95;
        };
    }

}
