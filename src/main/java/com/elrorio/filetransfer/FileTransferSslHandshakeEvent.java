package com.elrorio.filetransfer;

import com.elrorio.util.Preconditions;

import java.security.Principal;
import java.security.cert.Certificate;

import javax.net.ssl.HandshakeCompletedEvent;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.security.cert.X509Certificate;

/**
 * An FileTransferEvent that is communicated to the FileTransferListener objects in response to a completed SSL handshake.
 *
 * The information in this event is the equivalent of the information set in the JSSE event <code>javax.net.ssl.HandshakeCompletedEvent</code>.
 *
 */
public class FileTransferSslHandshakeEvent extends FileTransferEvent {
    private final HandshakeCompletedEvent handshake;

    /**
     * Instantiates a new FileTransferSslHandshakeEvent instance.
     * 
     * @param source the {@link FileTransfer} object that triggered this event.
     * @param handshake an <code>HandshakeCompletedEvent</code> instance.
     */
    public FileTransferSslHandshakeEvent(FileTransfer source, HandshakeCompletedEvent handshake) {
        super(source);

        Preconditions.checkNotNull(handshake);
        
        this.handshake = handshake;
    }

    /**
     * Gets the client SSL session. 
     * 
     * @return the client SSL session.
     * 
     * @see javax.net.ssl.HandshakeCompletedEvent#getSession()
     */
    public SSLSession getSession() {
        return handshake.getSession();
    }

    /**
     * Gets the Cipher Suite to be used.
     * 
     * @return The Cipher Suite to be used.  
     * 
     * @see javax.net.ssl.HandshakeCompletedEvent#getCipherSuite() 
     */
    public String getCipherSuite() {
        return handshake.getCipherSuite();
    }

    /**
     * Retrieves the certificate chain that was sent to the other side during handshaking.
     * 
     * @return the certificate chain that was sent to the other side during handshaking.
     *  
     * @see javax.net.ssl.HandshakeCompletedEvent#getLocalCertificates()
     */
    public Certificate[] getLocalCertificates() {
        return handshake.getLocalCertificates();
    }

    /**
     * Retrieves the identity of the peer which was established as part of defining the session.
     * 
     * @return the identity of the peer which was established as part of defining the session.
     *  
     * @see javax.net.ssl.HandshakeCompletedEvent#getPeerCertificates()
     */
    public Certificate[] getPeerCertificates() {
        try {
            return handshake.getPeerCertificates();
        } catch (SSLPeerUnverifiedException e) {
            return null;
        }
    }

    /**
     * Retrieves the peer's certificate chain as attached during handshaking.
     * 
     * @return the peer's certificate chain as attached during handshaking.
     *  
     * @see javax.net.ssl.HandshakeCompletedEvent#getPeerCertificateChain()
     */
    public X509Certificate[] getPeerCertificateChain() {
        try {
            return handshake.getPeerCertificateChain();
        } catch (SSLPeerUnverifiedException e) {
            return null;
        }
    }

    /**
     * Retrieves the peer's identity as established during handshaking.
     * 
     * @return the peer's identity as established during handshaking.
     *  
     * @see javax.net.ssl.HandshakeCompletedEvent#getPeerPrincipal()
     */
    public Principal getPeerPrincipal() {
        try {
            return handshake.getPeerPrincipal();
        } catch (SSLPeerUnverifiedException e) {
            return null;
        }
    }

    /**
     * Retrieves the identity which was sent to the other side during handshaking.
     * 
     * @return the identity which was sent to the other side during handshaking.
     *  
     * @see javax.net.ssl.HandshakeCompletedEvent#getLocalPrincipal()
     */
    public Principal getLocalPrincipal() {
        return handshake.getLocalPrincipal();
    }

    /**
     * This event "accept" operation.
     * Notifies all listeners by invoking <code>sslHandshakeCompleted(FileTransferSslHandshakeEvent)</code> on them.
     *
     * @param listener the listener who receives the event.
     * 
     * @see FileTransferListener#sslHandshakeCompleted
     */
    @Override
    public void accept(FileTransferListener listener) {
        listener.sslHandshakeCompleted(this);
    }

    /**
     * Converts this event into a String.
     *
     * @return A String representation of this object.
     */
    @Override
    public String toString() {
        return TEXT +
                handshake +
                '}';
    }
    
    private static final String TEXT = decode("");

    // Unmasks a string constant stored XOR-encoded with a five-value cycle.
    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 13;
                    break;
                case 1:
                    mask = 21;
                    break;
                case 2:
                    mask = 31;
                    break;
                case 3:
                    mask = 17;
                    break;
                default:
                    mask = 45;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }
}
