package com.elrorio.inet.vfs;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public class UploadPermissionRequest extends AccountEvent {

    private final long limit;

    private static final String messages =
        decodeText(prepareKey(""));

    public UploadPermissionRequest(EventContext context, Account account,
        VirtualFile path, long limit, boolean overwrite) {
        super(context, account, path, overwrite);
        Assert.greaterOrEqual(limit, 0L, messages);
        this.limit = limit;
    }

    public long getLimit() {
        return limit;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((RequestHandler) handler).onUploadPermissionRequest(this);
    }

    private static char[] prepareKey(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x2e);
        }
        return chars;
    }

    // Decodes an obfuscated string with a repeating five-value XOR key.
    private static String decodeText(char[] src) {
        char[] chars = src;
        for (int len = chars.length, i = 0; i < len; ++i) {
            chars[i] ^= (i % 5 == 0 ? 0x68 : (i % 5 == 1 ? 0x51 : (i % 5 == 2 ? 0x41 : (i % 5 == 3 ? 0x67 : 0x2e))));
        }
        return new String(chars).intern();
    }
}
