package com.elrorio.inet.vfs;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public class ProgressEvent extends VirtualFileEvent {
    private final long bytesTransferred;
    private static final String label = decodeString(decodeChars(""));

    public ProgressEvent(EventContext ctx, Account account, VirtualFile file, long bytesTransferred, boolean userInitiated) {
        super(ctx, account, file, userInitiated);
        Assert.greaterOrEqual(bytesTransferred, 0L, label);
        this.bytesTransferred = bytesTransferred;
    }

    public long getBytesTransferred() {
        return bytesTransferred;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((ProgressListener2) handler).onProgress(this);
    }

    private static String decodeString(char[] buf) {
        for (int i = 0, bufLength = buf.length; i < bufLength; i++) {
            // XOR each char with a key picked by its position
            int mask = '8';
            switch (i % 5) {
                case 0:
                    mask = ']';
                    break;
                case 1:
                    mask = '/';
                    break;
                case 2:
                    mask = 'F';
                    break;
                case 3:
                    mask = '\'';
                    break;
            }
            buf[i] ^= mask;
        }
        return new String(buf).intern();
    }

    private static char[] decodeChars(String seq) {
        char[] chars = seq.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '8';
        }
        return chars;
    }
}
