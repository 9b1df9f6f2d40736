package com.elrorio.inet.keys;

import com.elrorio.inet.CryptoException;
import com.elrorio.inet.DsaKeyCodec;
import com.elrorio.inet.DsaKeyLoader;
import com.elrorio.inet.DsaKeyParser;
import com.elrorio.inet.DsaKeyReader;
import com.elrorio.inet.KeyPairProvider;
import com.elrorio.inet.RsaKeyCodec;
import com.elrorio.inet.RsaKeyLoader;
import com.elrorio.inet.RsaKeyParser;
import com.elrorio.inet.RsaKeyReader;
import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyPair;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Provides loading for various file formats.
 *
 */
public class KeyPairLoader {
    private static final int bufferSize = 128;
    
    private final List loaders = new ArrayList();

    private static final String[] messages = {
        xorToString(toXorChars("")), 
        xorToString(toXorChars(""))
    };

    public KeyPairLoader() {
        register(new RsaKeyLoader());
        register(new DsaKeyLoader());
        register(new RsaKeyReader());
        register(new DsaKeyReader());
        register(new RsaKeyParser());
        register(new DsaKeyParser());
        register(new RsaKeyCodec());
        register(new DsaKeyCodec());
    }

    public boolean isRegistered(KeyPairProvider provider) {
        Assert.notNull(provider);
        return this.loaders.contains(provider);
    }

    public void register(KeyPairProvider provider) {
        Assert.isTrue(!isRegistered(provider), messages[1]);
        this.loaders.add(provider);
    }

    public void unregister(KeyPairProvider provider) {
        this.loaders.remove(provider);
    }

    public KeyPair load(byte[] data, String password) throws CryptoException {
        Assert.notNull(data);
        Assert.notNull(password);
        
        // the first provider that accepts the data wins; failures of the others are ignored
        for (Iterator iter = loaders.iterator(); iter.hasNext();) {
            KeyPairProvider provider = (KeyPairProvider) iter.next();
            try {
                return provider.loadKeyPair(data, password);
            } catch (Exception e) {
            }
        }
        
        throw new CryptoException(messages[0]);
    }

    public KeyPair load(InputStream in, String password) throws CryptoException, IOException {
        Assert.notNull(in);
        Assert.notNull(password);
        
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[bufferSize];
        int bytesRead = in.read(buf);
        while (bytesRead != -1) {
            out.write(buf, 0, bytesRead);
            bytesRead = in.read(buf);
        }
        
        return load(out.toByteArray(), password);
    }
    
    public KeyPair load(File file, String password) throws CryptoException, IOException {
        FileInputStream in = new FileInputStream(file);
        try {
            return load(in, password);
        } finally {
            IOTools.close(in);
        }
    }

    private static char[] toXorChars(String key) {
        char[] chars = key.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 27);
        }
        return chars;
    }

    private static String xorToString(char[] data) {
        for (int i = 0, len = data.length; i < len; i++) {
            data[i] = (char) (data[i] ^ (
                  (i % 5 == 0) ? 127
                : (i % 5 == 1) ? 90
                : (i % 5 == 2) ? 20
                : (i % 5 == 3) ? 40
                : 27
            ));
        }
        return new String(data).intern();
    }
}
