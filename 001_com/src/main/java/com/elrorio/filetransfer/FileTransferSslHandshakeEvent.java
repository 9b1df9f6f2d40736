package com.elrorio.filetransfer;

import com.elrorio.util.Guard;

import java.security.Principal;
import java.security.cert.Certificate;

import javax.net.ssl.HandshakeCompletedEvent;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.security.cert.X509Certificate;

/**
 * Event class for SSL events
 */
public class FileTransferSslHandshakeEvent extends FileTransferEvent {

    private final HandshakeCompletedEvent handshakeEvent;
    private static final String TEXT;

    // Decodes the string used by toString()
    static {
        char[] chars = "".toCharArray();
        for (int j = 0; j < chars.length; j++) {
            int key;
            switch (j % 7) {
                case 0:
                    key = 111;
                    break;
                case 1:
                    key = 7;
                    break;
                case 2:
                    key = 55;
                    break;
                case 3:
                    key = 64;
                    break;
                case 4:
                    key = 85;
                    break;
                case 5:
                    key = 39;
                    break;
                default:
                    key = 115;
                    break;
            }
            chars[j] = (char) (chars[j] ^ (78 ^ key));
        }
        TEXT = new String(chars).intern();
    }
    
    /**
     * Constructor assigns <code>source</code> and
     * <code>handshakeCompletedEvent</code>
     * @param source     FileTransfer that generates this event
     * @param handshakeCompletedEvent  The HandshakeCompletedEvent object which represents the handshake that has just been completed
     */
    public FileTransferSslHandshakeEvent(FileTransfer source, HandshakeCompletedEvent handshakeCompletedEvent) {
        super(source);
        Guard.notNull(handshakeCompletedEvent);
        handshakeEvent = handshakeCompletedEvent;
    }

    /**
     * Gets the SSLSession that has just been set up with the SSL handshake.
     * @return     The SSLSession for this connection.
     */
    public SSLSession getSession() {
        return handshakeEvent.getSession();
    }

    /**
     * Returns the name of the cipher suite for this SSL connection.
     * @return     Cipher suite string
     * @see HandshakeCompletedEvent#getCipherSuite()
     */
    public String getCipherSuite() {
        return handshakeEvent.getCipherSuite();
    }

    /**
     * Returns the certificates sent to the peer during the handshake.
     * @return     The local certificates
     * @see     HandshakeCompletedEvent#getLocalCertificates()
     */
    public Certificate[] getLocalCertificates() {
        return handshakeEvent.getLocalCertificates();
    }

    /**
     * Returns the peer's identity as specified by its peer certificate chain.
     * @return     Identity as an array of certificates, based on guarantees of ITU X.509.
     *             The first certificate in the chain corresponds to the peer's own certificate.
     *             The last is closest to a trusted CA's self-signed root certificate.
     *             <code>null</code> when the peer's identity could not be verified
     * @see HandshakeCompletedEvent#getPeerCertificates()
     */
    public Certificate[] getPeerCertificates() {
        try {
            return handshakeEvent.getPeerCertificates();
        } catch (SSLPeerUnverifiedException e) {
            return null;
        }
    }

    /**
     * Returns the peer's identity as specified by its peer certificate chain.
     * @return     Identity as an array of certificates, based on guarantees of ITU X.509.
     *             The first certificate in the chain corresponds to the peer's own certificate.
     *             The last is closest to a trusted CA's self-signed root certificate.
     *             <code>null</code> when the peer's identity could not be verified
     * @see HandshakeCompletedEvent#getPeerCertificateChain()
     */
    public X509Certificate[] getPeerCertificateChain() {
        try {
            return handshakeEvent.getPeerCertificateChain();
        } catch (SSLPeerUnverifiedException e) {
            return null;
        }
    }

    /**
     * Returns the name of the peer principal for this connection.
     *@return     Peer principal, or <code>null</code> when the peer's identity could not be verified.
     * @see HandshakeCompletedEvent#getPeerPrincipal()
     */
    public Principal getPeerPrincipal() {
        try {
            return handshakeEvent.getPeerPrincipal();
        } catch (SSLPeerUnverifiedException e) {
            return null;
        }
    }

    /**
     * Returns the name of the local principal for this SSL connection.
     * @return     Local principal.
     * @see HandshakeCompletedEvent#getLocalPrincipal()
     */
    public Principal getLocalPrincipal() {
        return handshakeEvent.getLocalPrincipal();
    }

    @Override
    public void accept(FileTransferListener listener) {
        listener.sslHandshakeCompleted(this);
    }

    @Override
    public String toString() {
        return TEXT + handshakeEvent +
               '}';
    }
}
