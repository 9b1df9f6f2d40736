package com.elrorio.net.ssl;

import static org.junit.Assert.assertEquals;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.TrustManagerFactory;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.Test;

public class SslEngineChannelTest {

    private static SSLContext[] contexts() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        X500Name name = new X500Name("CN=localhost");
        X509Certificate certificate = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(
                name, BigInteger.ONE, new Date(System.currentTimeMillis() - 60000), new Date(System.currentTimeMillis() + 3600000),
                name, pair.getPublic()).build(new JcaContentSignerBuilder("SHA256withRSA").build(pair.getPrivate())));
        KeyStore keys = KeyStore.getInstance("PKCS12");
        keys.load(null, null);
        keys.setKeyEntry("server", pair.getPrivate(), "pw".toCharArray(), new X509Certificate[] {certificate});
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, "pw".toCharArray());
        KeyStore trusted = KeyStore.getInstance("PKCS12");
        trusted.load(null, null);
        trusted.setCertificateEntry("server", certificate);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trusted);
        SSLContext server = SSLContext.getInstance("TLS");
        server.init(kmf.getKeyManagers(), null, null);
        SSLContext client = SSLContext.getInstance("TLS");
        client.init(null, tmf.getTrustManagers(), null);
        return new SSLContext[] {server, client};
    }

    @Test(timeout = 20000)
    public void handshakesAndCarriesDataBothWaysOverPlainSocketStreams() throws Exception {
        final SSLContext[] contexts = contexts();
        ExecutorService executor = Executors.newSingleThreadExecutor();
        try (final ServerSocket listener = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Future<String> served = executor.submit(() -> {
                try (Socket socket = listener.accept()) {
                    SSLEngine engine = contexts[0].createSSLEngine();
                    engine.setUseClientMode(false);
                    SslEngineChannel channel = new SslEngineChannel(engine, socket.getInputStream(), socket.getOutputStream());
                    String line = new BufferedReader(new InputStreamReader(channel.getInputStream(), "UTF-8")).readLine();
                    channel.getOutputStream().write(("echo " + line + "\n").getBytes("UTF-8"));
                    return line;
                }
            });
            try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), listener.getLocalPort())) {
                SSLEngine engine = contexts[1].createSSLEngine("localhost", listener.getLocalPort());
                engine.setUseClientMode(true);
                SslEngineChannel channel = new SslEngineChannel(engine, socket.getInputStream(), socket.getOutputStream());
                OutputStream out = channel.getOutputStream();
                out.write("LIST /pub\n".getBytes("UTF-8"));
                String reply = new BufferedReader(new InputStreamReader(channel.getInputStream(), "UTF-8")).readLine();

                assertEquals("LIST /pub", served.get(10, TimeUnit.SECONDS));
                assertEquals("echo LIST /pub", reply);
            }
        } finally {
            executor.shutdownNow();
        }
    }
}
