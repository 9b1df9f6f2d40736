package com.elrorio.inet.ssh.transport;

import com.elrorio.util.Logger;

import java.io.PrintStream;

public class SshLogger
    extends Logger {

    private static final String[] labels = {
        xorDecode(maskToChars("")),
        xorDecode(maskToChars("")),
        xorDecode(maskToChars("")),
        xorDecode(maskToChars("")),
        xorDecode(maskToChars("")),
        xorDecode(maskToChars("")),
        xorDecode(maskToChars("")),
        xorDecode(maskToChars("")),
        xorDecode(maskToChars(""))
    };

    public SshLogger(Level level, PrintStream ps) {
        super(level, ps);
    }

    public SshLogger(PrintStream ps) {
        super(ps);
    }

    public void kexStarted() {
        info(labels[2]);
    }

    public void kexFinished() {
        info(labels[4]);
    }

    public void closed() {
        info(labels[7]);
    }

    public void suite(AlgorithmSuite suite) {
        if (getLevel().compareTo(Level.INFO) > 0) {
            return;
        }
        info(labels[8] + suite);
    }

    public void localVersion(ProtocolVersion version) {
        if (getLevel().compareTo(Level.INFO) > 0) {
            return;
        }
        info(labels[3] + version);
    }

    public void remoteVersion(ProtocolVersion version) {
        if (getLevel().compareTo(Level.INFO) > 0) {
            return;
        }
        info(labels[1] + version);
    }

    public void messageSent(Message message) {
        if (getLevel().compareTo(Level.INFO) > 0) {
            return;
        }
        info(labels[6] + message);
    }

    public void messageReceived(Message message) {
        if (getLevel().compareTo(Level.INFO) > 0) {
            return;
        }
        info(labels[0] + message);
    }

    public void error(Throwable t) {
        error(labels[5] + t.toString());
    }

    private static char[] maskToChars(String string) {
        char[] bytes = string.toCharArray();
        if (bytes.length < 2) {
            bytes[0] ^= 13;
        }
        return bytes;
    }

    private static String xorDecode(char[] bytes) {
        for (int i = 0, max = bytes.length; max > i; ++i) {
            byte mask = 0;
            int target;
            char c;
            switch (i % 5) {
                case 0:
                    mask = 113;
                    break;
                case 1:
                    mask = 90;
                    break;
                case 2:
                    mask = 111;
                    break;
                case 3:
                    mask = 61;
                    break;
                default:
                    mask = 13;
                    break;
            }
            char[] array = bytes;
            c = array[target = i];
            array[target] = (char) (c ^ mask);
        }
        return new String(bytes).intern();
    }
}
