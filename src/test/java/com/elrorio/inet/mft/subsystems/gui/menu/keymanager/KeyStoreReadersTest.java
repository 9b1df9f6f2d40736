package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.elrorio.util.io.DataReader;
import com.elrorio.util.keystore.KeyPairRecord;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.Date;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.Test;

public class KeyStoreReadersTest {

    private static final char[] PASSWORD = "secret".toCharArray();

    private static Certificate selfSigned(KeyPair pair, String cn) throws Exception {
        X500Name name = new X500Name("CN=" + cn);
        Date now = new Date();
        return new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(name, BigInteger.ONE,
                now, new Date(now.getTime() + 86400000L), name, pair.getPublic())
                .build(new JcaContentSignerBuilder("SHA256withRSA").build(pair.getPrivate())));
    }

    private static KeyPair rsa() throws Exception {
        KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
        g.initialize(1024);
        return g.generateKeyPair();
    }

    /** Returns a reader that ignores its input and yields a store holding five certificate entries, then one key entry "mykey". */
    private static DataReader<KeyStore> store(KeyPair own, Certificate[] chain, char[] keyPassword) throws Exception {
        KeyPair trusted = rsa();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        ks.load(null, null);
        for (int i = 0; i < 5; i++) {
            ks.setCertificateEntry("ca" + i, selfSigned(trusted, "ca" + i));
        }
        ks.setKeyEntry("mykey", own.getPrivate(), keyPassword, chain);
        assertEquals("ca0", ks.aliases().nextElement());
        return in -> ks;
    }

    /** CertificateChainReader: an empty alias selects the key entry of the store (certificate-only entries are skipped); a given alias selects that entry. */
    @Test
    public void emptyAliasSelectsTheKeyEntry() throws Exception {
        KeyPair own = rsa();
        Certificate[] chain = {selfSigned(own, "own")};
        DataReader<KeyStore> reader = store(own, chain, PASSWORD);

        assertArrayEquals(chain, new CertificateChainReader(reader, "").read(null));
        assertArrayEquals(chain, new CertificateChainReader(reader, "mykey").read(null));
    }

    /** KeyPairRecordReader2: the record holds the entry's private key (opened with the key password), its chain, and the chain's first public key. */
    @Test
    public void keyPairRecordIsAssembledFromKeyAndChain() throws Exception {
        KeyPair own = rsa();
        Certificate[] chain = {selfSigned(own, "own")};
        DataReader<KeyStore> reader = store(own, chain, "keypw".toCharArray());

        KeyPairRecord record = new KeyPairRecordReader2(reader, "mykey", "keypw").read(null);
        assertEquals(own.getPrivate(), record.getPrivate());
        assertEquals(own.getPublic(), record.getPublic());
        assertArrayEquals(chain, record.getCertificates());
    }
}
