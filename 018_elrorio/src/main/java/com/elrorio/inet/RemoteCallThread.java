package com.elrorio.inet;

public class RemoteCallThread extends Thread {
    private TransferManager owner;
    private ConnectionHandler target;
    private ConnectionHandler fallback;
    private String argument;

    private static final String PREFIX = decode(45, toChars(""));

    public RemoteCallThread(TransferManager owner, ConnectionHandler target, ConnectionHandler fallback, String argument) {
        this.owner = owner;
        this.target = target;
        this.fallback = fallback;
        this.argument = argument;
    }

    @Override
    public void run() {
        try {
            target.sendCommand(PREFIX + argument);
        } catch (Exception e) {
            owner.fireError(target, fallback, argument, e);
        }
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x60;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 49;
                    break;
                case 1:
                    mask = 10;
                    break;
                case 2:
                    mask = 101;
                    break;
                case 3:
                    mask = 50;
                    break;
                case 4:
                    mask = 86;
                    break;
                case 5:
                    mask = 67;
                    break;
                default:
                    mask = 96;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
