package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.util.IOTools;
import com.elrorio.util.io.DataWriter;

import java.io.IOException;
import java.io.OutputStream;
import java.security.SecureRandom;

import org.bouncycastle.bcpg.ArmoredOutputStream;
import org.bouncycastle.bcpg.SymmetricKeyAlgorithmTags;
import org.bouncycastle.openpgp.PGPSecretKeyRing;

/**
 * Writes a secret key ring, armored, under a new password
 * 
 */
public class SecretKeyRingWriter implements DataWriter<PGPSecretKeyRing> {

    private static final String providerName = xorString(xorChars(""));
    
    private final char[] oldPassword;
    private final char[] newPassword;

    public SecretKeyRingWriter(char[] oldPassword, char[] newPassword) {
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
    }

    public void write(PGPSecretKeyRing secretKeyRing, OutputStream outputStream) throws IOException {
        ArmoredOutputStream output = new ArmoredOutputStream(outputStream);

        try {
            PGPSecretKeyRing modifiedSecretKeyRing = PGPSecretKeyRing.copyWithNewPassword(secretKeyRing, oldPassword, newPassword, SymmetricKeyAlgorithmTags.BLOWFISH,  new SecureRandom(), providerName);
            modifiedSecretKeyRing.encode(output);
        } catch (Exception e) {
            throw IOTools.ioException(e);
        } finally {
            IOTools.close(output);
        }
    }

    private static char[] xorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 'n';
        return chars;
    }

    private static String xorString(char[] chars) {
        for (int index = 0, length = chars.length; index < length; index++)
            chars[index] ^= (index % 5 == 0 ? 34
                    : (index % 5 == 1 ? 46
                            : (index % 5 == 2 ? 100
                                    : (index % 5 == 3 ? 20 : 'n'))));
        return new String(chars).intern();
    }
}
