package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.util.IOTools;
import com.elrorio.util.io.DataReader;

import java.io.IOException;
import java.io.InputStream;
import java.security.SecureRandom;

import org.bouncycastle.openpgp.PGPSecretKeyRing;
import org.bouncycastle.openpgp.PGPUtil;

/**
 * Reads a secret key ring and re-encrypts it with a new passphrase.
 */
public class PgpKeyRingReader implements DataReader<KeyRingEntry> {
    private static final String providerName;
    private final char[] oldPassphrase;
    private final char[] newPassphrase;

    public PgpKeyRingReader(char[] oldPassphrase, char[] newPassphrase) {
        this.oldPassphrase = oldPassphrase;
        this.newPassphrase = newPassphrase;
    }

    public KeyRingEntry read(InputStream in) throws IOException {
        InputStream pgpStream = PGPUtil.getDecoderStream(in);
        try {
            PGPSecretKeyRing keyRing = new PGPSecretKeyRing(pgpStream);
            String name = (String) keyRing.getSecretKey().getPublicKey().getUserIDs().next();
            PGPSecretKeyRing copy = PGPSecretKeyRing.copyWithNewPassword(keyRing, this.oldPassphrase, this.newPassphrase, 4, new SecureRandom(), providerName);
            return new KeyRingEntry(name, copy);
        } catch (Exception ex) {
            throw IOTools.ioException(ex);
        }
    }

    // Converts an encoded string to chars; a single char gets an extra XOR.
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2){
            chars[0] ^= '^';
        }
        return chars;
    }

    // Decodes the chars with a five-byte repeating XOR key.
    private static String unscramble(char[] array) {
        for (int j = 0; j < array.length; j++) {
            int key;
            switch (j % 5) {
                case 0:
                    key = 77;
                    break;
                case 1:
                    key = 108;
                    break;
                case 2:
                    key = 13;
                    break;
                case 3:
                    key = 28;
                    break;
                default:
                    key = 94;
            }
            array[j] ^= key;
        }
        return (new String(array)).intern();
    }

    static {
        providerName = unscramble(toXorChars(""));
    }
}
