/*
 * Server side of an SSH transport connection, driven by run on a daemon thread. run performs the
 * inherited initProtocol and exchangeKeys, then expects exactly one service request, accepts it if
 * the service factory supports it and lets the factory create the service for this transport. The
 * overridable hooks here choose the algorithm suite, run the server half of key exchange and
 * install per-direction compression, cipher and MAC on the inherited reader and writer. These
 * hooks rely on currentSuite and factory from the superclass.
 */
package com.elrorio.inet.ssh.transport;

import com.elrorio.inet.ssh.ServiceFactory;
import com.elrorio.inet.ssh.transport.compression.Compression;
import com.elrorio.inet.ssh.transport.kex.KeyExchange;
import com.elrorio.inet.ssh.transport.keyformat.KeyFormat;
import com.elrorio.inet.ssh.transport.messages.SshMsgKexInit;
import com.elrorio.inet.ssh.transport.messages.SshMsgServiceAccept;
import com.elrorio.inet.ssh.transport.messages.SshMsgServiceRequest;
import com.elrorio.inet.util.ConnectionHandler;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyPair;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.Mac;

public class TransportServer extends Transport
    implements ConnectionHandler, Runnable {

    /**
     * Host key pairs indexed by algorithm name, taken from the configuration; getKeyPairFor casts
     * each entry it reads to KeyPair.
     */
    protected final Map             keys;
    protected final ServiceFactory  serviceFactory;
    /**
     * Set by run, not start, so it also guards a direct call to run; start skips spawning a thread
     * only once run has begun.
     */
    protected       boolean         started = false;

    public TransportServer(Socket sock, TransportConfiguration c)
        throws IOException {

        super(sock, c);

        keys = c.getKeys();
        serviceFactory = c.getFactory();
    }

    public synchronized void start() {
        if (started) {
            return;
        }
        Thread worker = new Thread(this);
        // As a daemon, this thread does not by itself keep the JVM running.
        worker.setDaemon(true);
        worker.start();
    }

    public ProtocolVersion getClientVersion() {
        return remoteVersion;
    }

    public ProtocolVersion getServerVersion() {
        return localVersion;
    }

    protected AlgorithmSuite getSuite(SshMsgKexInit localInitMsg,
                                      SshMsgKexInit remoteInitMsg)
        throws TransportException {

        // On the server the remote proposal is the client's, so it is passed first and the
        // server's own proposal second.
        return new AlgorithmSuite(remoteInitMsg, localInitMsg);
    }

    protected KeyCreator runKeyExchange() throws IOException {
        KeyExchange kex = factory.getKeyExchange(currentSuite.getKeyExchange(),
                                                 this);
        KeyFormat format = factory.getKeyFormat(currentSuite.getServerHostKeyFormat());
        String algorithm = format.getAlgorithm();
        // The host key must match the negotiated key format, so the format's algorithm name is the
        // lookup key into the configured map.
        KeyPair  keyPair = getKeyPairFor(algorithm);

        return kex.runServer(keyPair, format);
    }

    protected void setReaderAlgorithms(KeyCreator creator)
        throws TransportException {

        // Incoming packets come from the client, so the reader takes the client-to-server
        // compression, a decrypting cipher and the client-to-server MAC.
        Compression compr = factory.getCompression(currentSuite.getClientServerCompr(),
                                                   Compression.DECOMPRESS_MODE);

        Cipher      cipher = getClientServerCipher(creator,
                                                   Cipher.DECRYPT_MODE);

        Mac         mac    = getClientServerMac(creator);

        reader.setCompression(compr);
        reader.setCipher(cipher);
        reader.setMac(mac);
    }

    protected void setWriterAlgorithms(KeyCreator creator)
        throws TransportException {

        // Outgoing packets go to the client, so the writer takes the server-to-client compression,
        // an encrypting cipher and the server-to-client MAC.
        Compression compr = factory.getCompression(currentSuite.getServerClientCompr(),
                                                   Compression.COMPRESS_MODE);

        Cipher      cipher = getServerClientCipher(creator,
                                                   Cipher.ENCRYPT_MODE);

        Mac         mac    = getServerClientMac(creator);

        writer.setCompression(compr);
        writer.setCipher(cipher);
        writer.setMac(mac);
    }

    protected KeyPair getKeyPairFor(String algorithm)
        throws TransportException {

        KeyPair keyPair = (KeyPair) keys.get(algorithm);

        // A negotiated format with no configured key ends key exchange with a TransportException.
        if (keyPair == null) {
            throw new TransportException("no keys for "+algorithm);
        }

        return keyPair;
    }

    /**
     * Holds this object's monitor for the whole handshake, so a concurrent start call waits until
     * run returns.
     */
    public synchronized void run() {
        if (started) {
            return;
        }
        started = true;

        try {
            initProtocol();

            exchangeKeys();

            String serviceName;
            logger.info("[SSH TRANSPORT] waiting for the service request...");
            // The first message after key exchange must be a service request.
            Message msg = receiveMessage();

            assertIsServiceRequest(msg);

            serviceName = ((SshMsgServiceRequest) msg).getServiceName();
            logger.info("[SSH TRANSPORT] service requested: "+serviceName);

            assertIsValidService(serviceName);

            sendMessage(new SshMsgServiceAccept(serviceName));

            serviceFactory.createService(serviceName, this);

        } catch (Exception e) {
            // Any failure ends here, including the TransportExceptions the assert helpers throw
            // after sending their disconnect reason.
            unrecoverableError(e);
        }
    }

    protected void assertIsServiceRequest(Message msg)
        throws IOException {

        // A null message also fails this check.
        if (msg instanceof SshMsgServiceRequest) {
            return;
        }
        TransportException e =
            new TransportException("unexpected message: "+msg);
        // 2: protocol error disconnect reason
        unrecoverableTransportError(e, 2);
        throw e;
    }

    protected void assertIsValidService(String serviceName)
        throws IOException {

        // Unsupported names are rejected before any accept is sent, so createService sees only
        // names the factory reports as supported.
        if (serviceFactory.isServiceSupported(serviceName)) {
            return;
        }
        String message = "unexpected service requested: "+serviceName;
        TransportException e = new TransportException(message);
        // 7: service not available disconnect reason
        unrecoverableTransportError(e, 7);
        throw e;
    }
}
