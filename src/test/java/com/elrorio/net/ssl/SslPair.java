package com.elrorio.net.ssl;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.TrustManagerFactory;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

/**
 * A client and a server channel joined by two in-memory pipes, with a pool of daemon threads to
 * drive both ends at once.
 */
final class SslPair {

    /** An in-memory pipe that hands bytes over in pieces of at most <code>piece</code> bytes. */
    static final class Pipe {
        private static final byte[] END = new byte[0];
        private final BlockingQueue<byte[]> pieces = new LinkedBlockingQueue<byte[]>();
        private final int piece;

        Pipe(int piece) {
            this.piece = piece;
        }

        final OutputStream out = new OutputStream() {
            @Override
            public void write(int b) {
                pieces.add(new byte[] {(byte) b});
            }

            @Override
            public void write(byte[] data, int offset, int length) {
                for (int i = 0; i < length; i += piece) {
                    pieces.add(Arrays.copyOfRange(data, offset + i, offset + Math.min(length, i + piece)));
                }
            }

            @Override
            public void close() {
                pieces.add(END);
            }
        };

        final InputStream in = new InputStream() {
            private byte[] current = new byte[0];
            private int position;

            @Override
            public int read() throws IOException {
                byte[] one = new byte[1];
                return read(one, 0, 1) == -1 ? -1 : one[0] & 0xff;
            }

            @Override
            public int read(byte[] data, int offset, int length) throws IOException {
                if (position == current.length) {
                    if (current == END) {
                        return -1;
                    }
                    try {
                        current = pieces.take();
                    } catch (InterruptedException e) {
                        throw new InterruptedIOException();
                    }
                    position = 0;
                    if (current == END) {
                        return -1;
                    }
                }
                int n = Math.min(length, current.length - position);
                System.arraycopy(current, position, data, offset, n);
                position += n;
                return n;
            }
        };
    }

    private static SSLContext context;

    final SSLEngine clientEngine;
    final SSLEngine serverEngine;
    final SslEngineChannel client;
    final SslEngineChannel server;
    final ExecutorService threads = Executors.newCachedThreadPool(new ThreadFactory() {
        public Thread newThread(Runnable task) {
            Thread thread = new Thread(task);
            thread.setDaemon(true);
            return thread;
        }
    });

    private static synchronized SSLContext context() throws Exception {
        if (context != null) {
            return context;
        }
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        X500Name name = new X500Name("CN=localhost");
        X509Certificate certificate = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(
                name, BigInteger.ONE, new Date(System.currentTimeMillis() - 60000),
                new Date(System.currentTimeMillis() + 3600000), name, pair.getPublic())
                .build(new JcaContentSignerBuilder("SHA256withRSA").build(pair.getPrivate())));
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
        context = SSLContext.getInstance("TLSv1.2");
        context.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);

        return context;
    }

    /** @param piece the most bytes a pipe hands over at once; a small size splits the records */
    SslPair(int piece) throws Exception {
        SSLContext context = context();
        clientEngine = context.createSSLEngine("localhost", 443);
        clientEngine.setUseClientMode(true);
        serverEngine = context.createSSLEngine();
        serverEngine.setUseClientMode(false);
        Pipe toServer = new Pipe(piece);
        Pipe toClient = new Pipe(piece);
        client = new SslEngineChannel(clientEngine, toClient.in, toServer.out);
        server = new SslEngineChannel(serverEngine, toServer.in, toClient.out);
    }

    /** Reads until the stream ends or <code>count</code> bytes have come, in reads of <code>chunk</code>. */
    static byte[] read(InputStream in, int count, int chunk) throws IOException {
        byte[] data = new byte[count];
        int done = 0;
        while (done < count) {
            int n = in.read(data, done, Math.min(chunk, count - done));
            if (n == -1) {
                break;
            }
            done += n;
        }
        return done == count ? data : Arrays.copyOf(data, done);
    }

    void shutdown() {
        threads.shutdownNow();
    }
}
