package com.elrorio.inet.mft;

import com.elrorio.util.Assert;
import com.elrorio.util.Visitable;

public class ServerKeyProvider implements KeyProvider<ServerKeyProvider.Handler> {

    /** Visits a ServerKeyProvider; the nested form of the split-out ServerKeyProvider$Handler. */
    public interface Handler extends Visitable.VisitorBase {
        void handle(ServerKeyProvider serverKeyProvider) throws Exception;
    }
    private static final String prefix = decrypt(toKeyChars(""));
    private String keyAlias;

    public ServerKeyProvider(String keyAlias) {
        Assert.notNull(keyAlias);
        this.keyAlias = keyAlias;
    }

    public String getKeyAlias() {
        return this.keyAlias;
    }

    public void setKeyAlias(String keyAlias) {
        Assert.notNull(keyAlias);
        this.keyAlias = keyAlias;
    }

    public Void accept(Handler handler) throws Visitable.VisitorException {
        try {
            handler.handle(this);
            return null;
        } catch (Exception e) {
            throw new Visitable.VisitorException(e);
        }
    }

    @Override
    public String toString() {
        return prefix + this.keyAlias + '\'' + '}';
    }

    private static char[] toKeyChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ '(');
        }
        return chars;
    }

    // Decodes an obfuscated string constant with a repeating five-value XOR key.
    private static String decrypt(char[] chars) {
        int length;
        for (int i = 0; i < (length = (chars = chars).length); i++) {
            chars[i] = (char) (chars[i] ^ (i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i % 5 != 3 ? '(' : 'V' : 'u' : ';' : 'y'));
        }
        return new String(chars).intern();
    }
}
