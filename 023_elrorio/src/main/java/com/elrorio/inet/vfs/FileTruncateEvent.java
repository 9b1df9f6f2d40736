package com.elrorio.inet.vfs;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public class FileTruncateEvent extends VirtualFileEvent {

    private final long length;
    private static final String errorMessage = decrypt(xorChars(""));

    public FileTruncateEvent(EventContext context, Account account, VfsFile file, long length, boolean denied) {
        super(context, account, file, denied);
        Assert.greaterOrEqual(length, 0L, errorMessage);
        this.length = length;
    }

    public long getLength() {
        return length;
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        ((TruncateEventHandler) eventHandler).handleEvent(this);
    }

    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();
        if (2 > chars.length) {
            chars[0] ^= 0x04;
        }

        return chars;
    }

    private static String decrypt(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            char c = chars[i];
            switch (i % 5) {
                case 0:
                    c ^= 0x15;
                    break;

                case 1:
                    c ^= 0x70;
                    break;

                case 2:
                    c ^= 0x64;
                    break;

                case 3:
                    c ^= 0x61;
                    break;

                default:
                    c ^= 0x04;
            }
            chars[i] = c;
        }

        return new String(chars).intern();
    }
}
