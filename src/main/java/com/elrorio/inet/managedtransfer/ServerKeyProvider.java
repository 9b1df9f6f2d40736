package com.elrorio.inet.managedtransfer;

import com.elrorio.inet.vfs.KeyProvider;
import com.elrorio.inet.vfs.Marker;
import com.elrorio.util.Assert;
import com.elrorio.util.SuppressObfuscation;

/**
 * Provides a server key identified by an alias.
 */
@SuppressObfuscation
public class ServerKeyProvider
        implements KeyProvider<ServerKeyProvider.Handler> {
    private String keyAlias;
    private static final String serverKeyStrings = decodeChars(toXorChars(""));

    public ServerKeyProvider(String aKeyAlias) {
        Assert.notNull(aKeyAlias);
        keyAlias = aKeyAlias;
    }

    public ServerKeyProvider() {
    }

    /**
     * Returns a key alias.
     */
    public String getKeyAlias() {
        return keyAlias;
    }

    /**
     * Sets a key alias.
     */
    public void setKeyAlias(String aKeyAlias) {
        Assert.notNull(aKeyAlias);
        keyAlias = aKeyAlias;
    }

    public void accept(Handler aHandler) throws Exception {
        aHandler.handle(this);
    }

    public interface Handler
            extends Marker {
        void handle(ServerKeyProvider aKeyProvider) throws Exception;
    }

    @Override
    public String toString() {
        return serverKeyStrings + keyAlias + '\'' + '}';
    }

    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            char ch = chars[0];
            ch ^= 0x45;
            chars[0] = ch;
        }
        return chars;
    }

    private static String decodeChars(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            char ch = chars[i];
            switch (i % 5) {
                case 0:
                    ch ^= 0x1;
                    break;
                case 1:
                    ch ^= 0xa;
                    break;
                case 2:
                    ch ^= 0x4c;
                    break;
                case 3:
                    ch ^= 0xb;
                    break;
                default:
                    ch ^= 0x45;
                    break;
            }
            chars[i] = ch;
        }
        return new String(chars).intern();
    }
}
