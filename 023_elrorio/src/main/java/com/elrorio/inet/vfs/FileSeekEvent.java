package com.elrorio.inet.vfs;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public class FileSeekEvent extends VirtualFileEvent {

    private final long position;
    private static final String errorMessage = decrypt(xorChars(""));

    public FileSeekEvent(EventContext context, Account account, VfsFile file, long position, boolean denied) {
        super(context, account, file, denied);
        Assert.greaterOrEqual(position, 0L, errorMessage);
        this.position = position;
    }

    public long getPosition() {
        return position;
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        ((SeekEventHandler) eventHandler).handleEvent(this);
    }

    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();
        if (2 > chars.length) {
            chars[0] ^= 0x1D;
        }

        return chars;
    }

    private static String decrypt(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            char c = chars[i];
            switch (i % 5) {
                case 0:
                    c ^= 0x54;
                    break;

                case 1:
                    c ^= 0x32;
                    break;

                case 2:
                    c ^= 0x36;
                    break;

                case 3:
                    c ^= 0x2E;
                    break;

                default:
                    c ^= 0x1D;
            }
            chars[i] = c;
        }

        return new String(chars).intern();
    }
}
