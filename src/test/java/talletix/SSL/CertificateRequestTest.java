package talletix.SSL;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.security.auth.x500.X500Principal;

import org.junit.Test;

public class CertificateRequestTest {

    private static byte[] message(byte[] types, byte[]... cas) {
        ByteArrayOutputStream list = new ByteArrayOutputStream();
        for (byte[] ca : cas) {
            list.write(ca.length >> 8);
            list.write(ca.length);
            list.write(ca, 0, ca.length);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0);
        out.write(0);
        out.write(0); // handshake length, ignored
        out.write(types.length);
        out.write(types, 0, types.length);
        out.write(list.size() >> 8);
        out.write(list.size());
        byte[] body = list.toByteArray();
        out.write(body, 0, body.length);
        return out.toByteArray();
    }

    @Test
    public void readsTheCertificateTypesAndTheAcceptedAuthorities() throws Exception {
        byte[] root = new X500Principal("CN=Root CA, O=Example").getEncoded();
        byte[] issuing = new X500Principal("CN=Issuing CA").getEncoded();
        CertificateRequest request = new CertificateRequest();
        request.input(new ByteArrayInputStream(message(new byte[] {CertificateRequest.rsa_sign, CertificateRequest.dss_sign}, root, issuing)));

        assertArrayEquals(new byte[] {1, 2}, request.getCertTypes());
        assertEquals(2, request.cas().length);
        assertArrayEquals(root, request.cas()[0].getEncoded());
        assertArrayEquals(issuing, request.cas()[1].getEncoded());
    }

    @Test
    public void wrapsANameSentWithoutItsSequenceTagAndAcceptsAnEmptyList() throws Exception {
        byte[] name = new X500Principal("CN=Bare").getEncoded();
        byte[] body = new byte[name.length - 2]; // short-form length: drop the SEQUENCE tag and length
        System.arraycopy(name, 2, body, 0, body.length);
        CertificateRequest request = new CertificateRequest();
        request.input(new ByteArrayInputStream(message(new byte[] {CertificateRequest.rsa_sign}, body)));
        assertArrayEquals(name, request.cas()[0].getEncoded());

        CertificateRequest none = new CertificateRequest();
        none.input(new ByteArrayInputStream(message(new byte[0])));
        assertEquals(0, none.getCertTypes().length);
        assertEquals(0, none.cas().length);
    }
}
