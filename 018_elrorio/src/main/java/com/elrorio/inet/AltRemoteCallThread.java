package com.elrorio.inet;

public class AltRemoteCallThread extends Thread {
    private TransferManager owner;
    private ConnectionHandler target;
    private ConnectionHandler fallback;
    private String argument;

    private static final String PREFIX = decode(126, toChars(""));

    public AltRemoteCallThread(TransferManager owner, ConnectionHandler target, ConnectionHandler fallback, String argument) {
        this.owner = owner;
        this.target = target;
        this.fallback = fallback;
        this.argument = argument;
    }

    @Override
    public void run() {
        try {
            fallback.sendCommand(PREFIX + argument);
        } catch (Exception e) {
            owner.fireError(target, fallback, argument, e);
        }
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x2b;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 39;
                    break;
                case 1:
                    mask = 122;
                    break;
                case 2:
                    mask = 115;
                    break;
                case 3:
                    mask = 59;
                    break;
                case 4:
                    mask = 19;
                    break;
                case 5:
                    mask = 32;
                    break;
                default:
                    mask = 43;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
