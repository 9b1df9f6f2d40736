package com.elrorio.inet.ssh.transport;

import com.elrorio.util.Logger;

import java.io.PrintStream;

public class SshLogger extends Logger {

    public SshLogger(Level level, PrintStream stream) {
        super(level, stream);
    }

    public SshLogger(PrintStream stream) {
        super(stream);
    }

    public void kexStarted() {
        info(strings[0]);
    }

    public void kexFinished() {
        info(strings[4]);
    }

    public void closed() {
        info(strings[6]);
    }

    public void suite(AlgorithmSuite suite) {
        if (getLevel().compareTo(Level.INFO) > 0) {
            return;
        }
        info(strings[8] + suite);
    }

    public void localVersion(ProtocolVersion version) {
        if (getLevel().compareTo(Level.INFO) > 0) {
            return;
        }
        info(strings[7] + version);
    }

    public void remoteVersion(ProtocolVersion version) {
        if (getLevel().compareTo(Level.INFO) > 0) {
            return;
        }
        info(strings[1] + version);
    }

    public void messageSent(Message message) {
        if (getLevel().compareTo(Level.INFO) > 0) {
            return;
        }
        info(strings[3] + message);
    }

    public void messageReceived(Message message) {
        if (getLevel().compareTo(Level.INFO) > 0) {
            return;
        }
        info(strings[2] + message);
    }

    public void error(Throwable e) {
        error(strings[5], e);
    }
    private static final String[] strings;

    static {
        strings = new String[]{
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))
        };
    }

    private static char[] decodeChars(String obfuscated) {
        char[] characters = obfuscated.toCharArray();
        if (characters.length < 2) {
            characters[0] ^= 23;
        }
        return characters;
    }

    private static String decodeString(char[] characters) {
        for (int i = 0, length = characters.length; i < length; i++) {
            characters[i] = (char) (characters[i] ^ getKey(i));
        }
        return new String(characters).intern();
    }

    private static int getKey(int i) {
        switch (i % 5) {
        case 0:
            return 54;
        case 1:
            return 63;
        case 2:
            return 35;
        case 3:
            return 31;
        default:
            return 23;
        }
    }
}
