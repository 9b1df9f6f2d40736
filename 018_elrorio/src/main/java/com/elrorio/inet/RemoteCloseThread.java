package com.elrorio.inet;

public class RemoteCloseThread extends Thread {
    private TransferManager2 owner;
    private ClientSettings target;
    private ClientSettings fallback;
    private String argument;

    private static final String PREFIX = decode(76, toChars(""));

    public RemoteCloseThread(TransferManager2 owner, ClientSettings target, ClientSettings fallback, String argument) {
        this.owner = owner;
        this.target = target;
        this.fallback = fallback;
        this.argument = argument;
    }

    @Override
    public void run() {
        try {
            target.sendCommand(PREFIX + argument);
            target.checkResponse();
        } catch (Exception e) {
            owner.fireTransferError(target, fallback, argument, e);
        }
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x12;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 52;
                    break;
                case 1:
                    mask = 26;
                    break;
                case 2:
                    mask = 95;
                    break;
                case 3:
                    mask = 84;
                    break;
                case 4:
                    mask = 45;
                    break;
                case 5:
                    mask = 92;
                    break;
                default:
                    mask = 18;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
