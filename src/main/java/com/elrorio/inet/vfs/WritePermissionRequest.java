package com.elrorio.inet.vfs;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.PermissionException;

public class WritePermissionRequest extends FileRequest {

    private final long limit;

    private static final String messages =
        decodeText(prepareKey(""));

    public WritePermissionRequest(EventContext context, Account account, VirtualFile path, long limit) {
        super(context, account, path);
        Assert.greaterOrEqual(limit, 0L, messages);
        this.limit = limit;
    }

    public WritePermissionRequest check() throws PermissionException {
        iterateHandlers();
        assertNotDenied();
        return this;
    }

    public long getLimit() {
        return limit;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((WriteLimitHandler) handler).onWritePermissionRequest(this);
    }

    private static char[] prepareKey(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x61);
        }
        return chars;
    }

    // Decodes an obfuscated string with a repeating five-value XOR key.
    private static String decodeText(char[] src) {
        char[] chars = src;
        for (int len = chars.length, i = 0; i < len; ++i) {
            chars[i] ^= (i % 5 == 0 ? 0x3f : (i % 5 == 1 ? 0x1a : (i % 5 == 2 ? 0x7a : (i % 5 == 3 ? 0x13 : 0x61))));
        }
        return new String(chars).intern();
    }
}
