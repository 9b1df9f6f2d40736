package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.keys.KeyPairLoader;
import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.keystore.KeyPairExporter;
import com.elrorio.util.keystore.KeyPairImporter;
import com.elrorio.util.keystore.KeyPairRecord;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class KeyPairFile implements KeyPairImporter, KeyPairExporter {

    protected KeyPairLoader keyPairCodec;
    protected File keyFile;
    protected char[] password;

    private static final String readOnlyMessage = xorDecode(toXorChars(""));

    public KeyPairFile(KeyPairLoader keyPairCodec, File keyFile, char[] password) {
        setKeyPairCodec(keyPairCodec);
        setKeyFile(keyFile);
        setPassword(password);
    }

    public KeyPairFile(KeyPairLoader keyPairCodec, File keyFile) {
        this(keyPairCodec, keyFile, new char[0]);
    }

    public synchronized KeyPairLoader getKeyPairCodec() {
        return keyPairCodec;
    }

    public synchronized void setKeyPairCodec(KeyPairLoader keyPairCodec) {
        Assert.notNull(keyPairCodec);
        this.keyPairCodec = keyPairCodec;
    }

    public synchronized File getKeyFile() {
        return keyFile;
    }

    public synchronized void setKeyFile(File keyFile) {
        Assert.notNull(keyFile);
        this.keyFile = keyFile;
    }

    public char[] getPassword() {
        return password;
    }

    public void setPassword(char[] password) {
        Assert.notNull(password);
        this.password = password;
    }

    public synchronized KeyPairRecord getKeyPair() throws IOException {
        FileInputStream stream = new FileInputStream(keyFile);
        try {
            byte[] keyData = new byte[(int)keyFile.length()];
            IOTools.read(keyData, stream);
            return new KeyPairRecord(keyPairCodec.load(keyData, new String(password)));
        } finally {
            IOTools.close(stream);
        }
    }

    public synchronized void setKeyPair(KeyPairRecord kpRecord) throws IOException {
        throw new IOException(readOnlyMessage);
    }

    private static char[] toXorChars(String string) {
      char[] buf = string.toCharArray();
      if (buf.length < 2) buf[0] ^= 0x1b;
      return buf;
    }

    private static String xorDecode(char[] buf) {
      for (int i = 0, len = buf.length; i < len; i++) {
        int key = 0x1b;
        switch (i % 5) {
          case 0: key = 5; break;
          case 1: key = 85; break;
          case 2: key = 11; break;
          case 3: key = 76; break;
          case 4: key = 27; break;
        }
        buf[i] = (char) (buf[i] ^ key);
      }
      return new String(buf).intern();
    }

}
