package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.util.IOTools;
import com.elrorio.util.io.DataReader;

import java.io.IOException;
import java.io.InputStream;
import java.security.SecureRandom;

import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPSecretKeyRing;
import org.bouncycastle.openpgp.PGPUtil;

public class PgpSecretKeyReader implements DataReader<PublicKeyRingEntry> {

    private static final String PROVIDER = fromXorChars(toXorChars(""));
    private final char[] oldPassword;
    private final char[] newPassword;

    public PgpSecretKeyReader(char[] oldPassword, char[] newPassword) {
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
    }

    public PublicKeyRingEntry read(InputStream stream) throws IOException {
        stream = PGPUtil.getDecoderStream(stream);
        try {
            PGPSecretKeyRing secretKeyRing = new PGPSecretKeyRing(stream);
            PGPPublicKey publicKey = secretKeyRing.getSecretKey().getPublicKey();
            String uid = (String) publicKey.getUserIDs().next();

            // 4 is the symmetric algorithm id used to re-encrypt the key (Blowfish)
            secretKeyRing = PGPSecretKeyRing.copyWithNewPassword(
                secretKeyRing, oldPassword, newPassword,
                4, new SecureRandom(), PROVIDER
            );

            return new PublicKeyRingEntry(uid, secretKeyRing);
        } catch (Exception e) {
            throw IOTools.ioException(e);
        }
    }

    private static char[] toXorChars(String z) {
        char[] ca = z.toCharArray();
        if (ca.length < 2) {
            ca[0] ^= 0x74;
        }
        return ca;
    }

    private static String fromXorChars(char[] ca) {
        for (int i = 0, n = ca.length; i < n; i++) {
            ca[i] = (char) (ca[i] ^ switch (i % 5) {
                case 0 -> 82;
                case 1 -> 52;
                case 2 -> 26;
                case 3 -> 38;
                default -> 116;
            });
        }
        return new String(ca).intern();
    }
}
