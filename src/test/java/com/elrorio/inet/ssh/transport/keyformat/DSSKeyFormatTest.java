package com.elrorio.inet.ssh.transport.keyformat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Arrays;

import org.junit.Test;

public class DSSKeyFormatTest {

    @Test
    public void aKeyBlobReadsBackAndEverySshSignatureVerifiesOnlyForItsData() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("DSA");
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        DSSKeyFormat format = new DSSKeyFormat();

        byte[] blob = format.format(pair.getPublic());
        assertArrayEquals(new byte[] {0, 0, 0, 7, 's', 's', 'h', '-', 'd', 's', 's'}, Arrays.copyOf(blob, 11));
        assertEquals(pair.getPublic(), format.getKeyFrom(blob));

        // r and s are fixed 20-byte fields on the wire but variable DER integers in Java, so sign
        // often enough to meet values with leading zeros and with the high bit set
        for (int i = 0; i < 40; i++) {
            byte[] data = ("session-id-" + i).getBytes(StandardCharsets.US_ASCII);
            byte[] sshSignature = format.sign(data, pair.getPrivate());
            assertEquals(4 + 7 + 4 + 40, sshSignature.length);
            format.verifySignature(format.getSignatureFrom(sshSignature), data, pair.getPublic());
        }

        byte[] signature = format.getSignatureFrom(format.sign(new byte[] {1, 2, 3}, pair.getPrivate()));
        try {
            format.verifySignature(signature, new byte[] {1, 2, 4}, pair.getPublic());
            fail("a signature of other data verified");
        } catch (KeyFormatException expected) {
            // refused
        }
    }

    @Test
    public void aGeneratedKeyPairMakesSshDssSignatures() throws Exception {
        DSSKeyFormat format = new DSSKeyFormat();
        KeyPair pair = format.generateKeyPair();
        byte[] data = "session-id".getBytes(StandardCharsets.US_ASCII);
        byte[] sshSignature = format.sign(data, pair.getPrivate());
        assertEquals(4 + 7 + 4 + 40, sshSignature.length);
        format.verifySignature(format.getSignatureFrom(sshSignature), data, pair.getPublic());
    }
}
