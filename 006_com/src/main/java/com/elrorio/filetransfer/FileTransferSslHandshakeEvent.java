package com.elrorio.filetransfer;

import com.elrorio.util.Parameters;

import java.security.Principal;
import java.security.cert.Certificate;

import javax.net.ssl.HandshakeCompletedEvent;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.security.cert.X509Certificate;

public class FileTransferSslHandshakeEvent extends FileTransferEvent {

    private static final long serialVersionUID = -4195401020566253132L;
    private final HandshakeCompletedEvent handshakeEvent;
    private static final String label;

    // Decodes the encoded toString prefix.
    static {
        char[] chars = "".toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 1;
                    break;
                case 1:
                    mask = 48;
                    break;
                case 2:
                    mask = 79;
                    break;
                case 3:
                    mask = 6;
                    break;
                case 4:
                    mask = 126;
                    break;
                case 5:
                    mask = 95;
                    break;
                default:
                    mask = 2;
                    break;
            }
            chars[i] ^= 126 ^ mask;
            i++;
        } while (i < chars.length);
        label = new String(chars).intern();
    }

    public FileTransferSslHandshakeEvent(FileTransfer source, HandshakeCompletedEvent handshakeEvent) {
        super(source);
        Parameters.assertNotNull(handshakeEvent);
        this.handshakeEvent = handshakeEvent;
    }

    public SSLSession getSession() {
        return handshakeEvent.getSession();
    }

    public String getCipherSuite() {
        return handshakeEvent.getCipherSuite();
    }

    public java.security.cert.Certificate[] getLocalCertificates() {
        return handshakeEvent.getLocalCertificates();
    }

    public Certificate[] getPeerCertificates() {
        try {
            return handshakeEvent.getPeerCertificates();
        } catch (SSLPeerUnverifiedException e) {
            return null;
        }
    }

    public X509Certificate[] getPeerCertificateChain() {
        try {
            return handshakeEvent.getPeerCertificateChain();
        } catch (SSLPeerUnverifiedException e) {
            return null;
        }
    }

    public Principal getPeerPrincipal() {
        try {
            return handshakeEvent.getPeerPrincipal();
        } catch (SSLPeerUnverifiedException e) {
            return null;
        }
    }

    public Principal getLocalPrincipal() {
        return handshakeEvent.getLocalPrincipal();
    }

    @Override
    public void accept(FileTransferListener l) {
        l.sslHandshakeCompleted(this);
    }

    @Override
    public String toString() {
        return label + handshakeEvent + '}';
    }
}
