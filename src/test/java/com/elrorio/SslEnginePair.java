package com.elrorio;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Date;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLEngineResult;
import javax.net.ssl.TrustManagerFactory;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

/**
 * A TLS 1.2 client and server engine over one self-signed certificate, handshaken in memory.
 */
final class SslEnginePair {

    private static SSLContext context;

    final SSLEngine client;
    final SSLEngine server;

    SslEnginePair() throws Exception {
        client = context().createSSLEngine("localhost", 443);
        client.setUseClientMode(true);
        client.setEnabledProtocols(new String[] {"TLSv1.2"});
        server = context().createSSLEngine();
        server.setUseClientMode(false);
        server.setEnabledProtocols(new String[] {"TLSv1.2"});
    }

    static synchronized SSLContext context() throws Exception {
        if (context == null) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            KeyPair pair = generator.generateKeyPair();
            X500Name name = new X500Name("CN=localhost");
            long now = System.currentTimeMillis();
            X509Certificate certificate = new JcaX509CertificateConverter().getCertificate(
                    new JcaX509v3CertificateBuilder(name, BigInteger.TEN, new Date(now - 60000L),
                            new Date(now + 3600000L), name, pair.getPublic())
                            .build(new JcaContentSignerBuilder("SHA256withRSA").build(pair.getPrivate())));
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(null, null);
            store.setKeyEntry("key", pair.getPrivate(), "pw".toCharArray(), new Certificate[] {certificate});
            store.setCertificateEntry("trusted", certificate);
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(store, "pw".toCharArray());
            TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trust.init(store);
            SSLContext created = SSLContext.getInstance("TLSv1.2");
            created.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
            context = created;
        }
        return context;
    }

    /** Runs the handshake of both engines against each other in memory. */
    SslEnginePair handshake() throws Exception {
        ByteBuffer toServer = ByteBuffer.allocate(client.getSession().getPacketBufferSize() * 4);
        ByteBuffer toClient = ByteBuffer.allocate(server.getSession().getPacketBufferSize() * 4);
        client.beginHandshake();
        server.beginHandshake();
        for (int i = 0; i < 1000 && (busy(client) || busy(server)); i++) {
            step(client, toServer, toClient);
            step(server, toClient, toServer);
        }
        if (busy(client) || busy(server)) {
            throw new IllegalStateException("handshake did not finish");
        }
        return this;
    }

    /** Returns the TLS records the server sends for the given application data. */
    byte[] serverRecords(byte[] data) throws Exception {
        ByteBuffer out = ByteBuffer.allocate(server.getSession().getPacketBufferSize() * 2);
        server.wrap(ByteBuffer.wrap(data), out);
        out.flip();
        byte[] records = new byte[out.remaining()];
        out.get(records);
        return records;
    }

    /** Returns the close_notify alert of the server. */
    byte[] serverCloseNotify() throws Exception {
        server.closeOutbound();
        return serverRecords(new byte[0]);
    }

    private static boolean busy(SSLEngine engine) {
        SSLEngineResult.HandshakeStatus status = engine.getHandshakeStatus();
        return status != SSLEngineResult.HandshakeStatus.NOT_HANDSHAKING
                && status != SSLEngineResult.HandshakeStatus.FINISHED;
    }

    private static void step(SSLEngine engine, ByteBuffer out, ByteBuffer in) throws Exception {
        switch (engine.getHandshakeStatus()) {
            case NEED_TASK:
                Runnable task;
                while ((task = engine.getDelegatedTask()) != null) {
                    task.run();
                }
                break;
            case NEED_WRAP:
                engine.wrap(ByteBuffer.allocate(0), out);
                break;
            case NEED_UNWRAP:
                in.flip();
                engine.unwrap(in, ByteBuffer.allocate(engine.getSession().getApplicationBufferSize()));
                in.compact();
                break;
            default:
                break;
        }
    }
}
