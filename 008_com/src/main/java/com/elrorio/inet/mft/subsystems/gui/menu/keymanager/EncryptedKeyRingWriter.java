package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.util.IOTools;
import com.elrorio.util.io.DataWriter;

import java.io.IOException;
import java.io.OutputStream;
import java.security.SecureRandom;

import org.bouncycastle.bcpg.ArmoredOutputStream;
import org.bouncycastle.openpgp.PGPSecretKeyRing;

public class EncryptedKeyRingWriter implements DataWriter<PGPSecretKeyRing> {
    private static final String provider = xorDecode(toXorChars(""));

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '\u007f';
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        char[] xs = chars;
        for (int i = 0, xsLength = xs.length; i < xsLength; i++) {
            xs[i] ^= new int[]{'*', 'b', 'v', '%', '\u007f'}[i % 5];
        }
        return new String(xs).intern();
    }


    private final char[] oldPassphrase;
    private final char[] newPassphrase;

    public EncryptedKeyRingWriter(char[] currentpass, char[] newpass) {
        oldPassphrase = currentpass;
        newPassphrase = newpass;
    }

    public void write(PGPSecretKeyRing pgpSecretKeyRing, OutputStream outputStream) throws IOException {
        ArmoredOutputStream armoredOutputStream = new ArmoredOutputStream(outputStream);
        try {
            PGPSecretKeyRing.copyWithNewPassword(pgpSecretKeyRing, oldPassphrase, newPassphrase,
                    4, new SecureRandom(), provider).encode(armoredOutputStream);
        } catch (Exception e) {
            throw IOTools.ioException(e);
        } finally {
            IOTools.close(armoredOutputStream);
        }
    }

}
