package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.HexFormat;
import com.elrorio.util.event.EventHandler;

public final class HashedDataMessage extends AbstractWindowedDataMessage {

    private final byte[] hash;

    private static final String decoded = decode(toChars(""));

    public HashedDataMessage(Session session, byte[] data, long offset, long length, long capacity, byte[] hash) {
        super(session, data, offset, length, capacity);
        Assert.notNull(hash);
        this.hash = hash;
    }

    public byte[] getHash() {
        return hash;
    }

    @Override
    public String getParametersString() {
        return super.getParametersString() + decoded + (new HexFormat()).format(hash, 0, clamp(hash.length));
    }

    @Override
    protected void accept(EventHandler handler) {
        ((HashedDataMessageHandler) handler).handle(this);
    }

    /**
     * First step of reversing the XOR obfuscation of a string constant.
     */
    private static char[] toChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 0x46;
        }
        return cs;
    }

    /**
     * Reverses the XOR obfuscation of a string constant.
     */
    private static String decode(char[] cs) {
        for (int i = 0; i < cs.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 15;
                    break;
                case 1:
                    key = 87;
                    break;
                case 2:
                    key = 119;
                    break;
                case 3:
                    key = 116;
                    break;
                default:
                    key = 70;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }
}
