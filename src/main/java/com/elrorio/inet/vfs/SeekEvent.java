package com.elrorio.inet.vfs;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public class SeekEvent extends VirtualFileEvent {
    private final long offset;
    private static final String label = decodeString(decodeChars(""));

    public SeekEvent(EventContext ctx, Account account, VirtualFile file, long off, boolean userInitiated) {
        super(ctx, account, file, userInitiated);
        Assert.greaterOrEqual(off, 0L, label);
        offset = off;
    }

    public long getOffset() {
        return offset;
    }

    protected void accept(EventHandler handler) {
        ((SeekListener) handler).onSeek(this);
    }

    private static String decodeString(char[] buf) {
        for (int i = 0, bufLength = buf.length; i < bufLength; i++) {
            // XOR each char with a key picked by its position
            int mask = '{';
            switch (i % 5) {
                case 0:
                    mask = 'L';
                    break;
                case 1:
                    mask = '1';
                    break;
                case 2:
                    mask = 'H';
                    break;
                case 3:
                    mask = '#';
                    break;
            }
            buf[i] ^= mask;
        }
        return new String(buf).intern();
    }

    private static char[] decodeChars(String seq) {
        char[] chars = seq.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '{';
        }
        return chars;
    }
}
