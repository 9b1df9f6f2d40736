package com.elrorio.inet.filetransfer;

import com.elrorio.inet.vfs.FileDescriptorMarker;
import com.elrorio.inet.vfs.KeyProvider;
import com.elrorio.util.Assert;
import com.elrorio.util.SuppressObfuscation;

@SuppressObfuscation
public class ServerKeyProvider implements KeyProvider<ServerKeyProvider.Handler> {

    private String keyAlias;
    private static final String toStringPrefix = decrypt(toKeyChars(""));

    public ServerKeyProvider(String keyAlias) {
        Assert.notNull(keyAlias);
        this.keyAlias = keyAlias;
    }

    public ServerKeyProvider() {
    }

    public String getKeyAlias() {
        return keyAlias;
    }

    public void setKeyAlias(String keyAlias) {
        Assert.notNull(keyAlias);
        this.keyAlias = keyAlias;
    }

    @Override
    public void accept(Handler handler) throws Exception {
        handler.handle(this);
    }

    @Override
    public String toString() {
        return toStringPrefix + keyAlias + '\'' + '}';
    }

    private static char[] toKeyChars(String keyname) {
        char[] chars = keyname.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x63;
        return chars;
    }

    private static String decrypt(char[] chars) {
        int len = chars.length;
        for (int i = 0; i < len; i++)
            chars[i] ^= i % 5 == 0 ? 'O' : i % 5 == 1 ? '/' : i % 5 == 2 ? '\004' : i % 5 == 3 ? '\016' : 99;
        return new String(chars).intern();
    }

    public interface Handler extends FileDescriptorMarker {

        void handle(ServerKeyProvider serverKeyProvider) throws Exception;
    }
}
