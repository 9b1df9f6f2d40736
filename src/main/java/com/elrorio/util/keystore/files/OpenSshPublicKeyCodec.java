/*
 * Converts public keys to and from a one-line text form: an algorithm token followed by base64 key
 * bytes. Reading picks the RSA or DSA binary codec by the first token and passes it the decoded
 * bytes. Writing picks the codec by key type, base64-encodes its output and fills the matching
 * template.
 */
package com.elrorio.util.keystore.files;

import com.elrorio.util.Base64Format;
import com.elrorio.util.io.ByteArrayOutputStream;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.DataWriter;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.util.Scanner;

public class OpenSshPublicKeyCodec implements DataCodec<PublicKey> {

    private final SshRsaPublicKeyCodec rsaCodec;
    private final SshDsaPublicKeyCodec dsaCodec;

    public OpenSshPublicKeyCodec(String comment) {
        rsaCodec = new SshRsaPublicKeyCodec(comment);
        dsaCodec = new SshDsaPublicKeyCodec(comment);
    }

    /**
     * Only the first two whitespace-separated tokens are consumed; anything after them is left
     * unread.
     */
    public PublicKey read(InputStream in) throws IOException {
        // first token is the algorithm, second token the base64 encoded key
        Scanner s = new Scanner(in, messages[0]);
        String t = s.next();
        assertAlgorithmSupported(t);
        byte[] encoded = Base64Format.parseData(s.next());
        ByteArrayInputStream bin = new ByteArrayInputStream(encoded);
        // After the check above, any token that does not equal the RSA name must equal the DSA
        // name.
        return (RSA_ALGORITHM.equals(t) ? rsaCodec : dsaCodec).read(bin);
    }

    public void write(PublicKey data, OutputStream out) throws IOException {
        // Any key that is not an RSAPublicKey is handed to the DSA codec.
        DataWriter writer = data instanceof RSAPublicKey ? rsaCodec : dsaCodec;
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        writer.write(data, bout);
        // Only the first size() bytes of the backing buffer hold written data, so the length is
        // passed explicitly.
        String encoded = Base64Format.formatData(bout.getBuffer(), 0, bout.size());
        out.write(String.format(data instanceof RSAPublicKey ? RSA_TEMPLATE : DSA_TEMPLATE, encoded).getBytes(messages[0]));
    }

    @Override
    public String toString() {
        return messages[3] + rsaCodec + messages[2] + dsaCodec + '}';
    }

    private static final String RSA_ALGORITHM = xorToString(xorCharsOf(""));
    private static final String DSA_ALGORITHM = xorToString(xorCharsOf(""));

    private static final String RSA_TEMPLATE = xorToString(xorCharsOf(""));
    private static final String DSA_TEMPLATE = xorToString(xorCharsOf(""));

    private void assertAlgorithmSupported(String t) throws IOException {
        if (!RSA_ALGORITHM.equals(t) && !DSA_ALGORITHM.equals(t))  {
            throw new IOException(messages[1] + t);
        }
    }

    private static final String[] messages = new String[] {
            xorToString(xorCharsOf("")),
            xorToString(xorCharsOf("")),
            xorToString(xorCharsOf("")),
            xorToString(xorCharsOf("")),
    };

    private static char[] xorCharsOf(String s) {
        final char[] c = s.toCharArray();
        if (c.length < 2) c[0] ^= 75;
        return c;
    }

    /**
     * XORs each character in place with a key that repeats every five positions, then interns the
     * result; for example, index 7 gives 7 % 5 = 2 and is XORed with 111.
     */
    private static String xorToString(final char[] c) {
        for (int i=0, n=c.length; i<n; i++) {
            switch (i % 5) {
                case 0: c[i] ^= 29;
                    break;
                case 1: c[i] ^= 5;
                    break;
                case 2: c[i] ^= 111;
                    break;
                case 3: c[i] ^= 30;
                    break;
                default:
                    c[i] ^= 75;
            }
        }
        return new String(c).intern();
    }

}
