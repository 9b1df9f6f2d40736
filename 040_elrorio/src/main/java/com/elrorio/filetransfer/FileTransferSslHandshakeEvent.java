package com.elrorio.filetransfer;

import com.elrorio.util.Checks;

import java.security.Principal;
import java.security.cert.Certificate;

import javax.net.ssl.HandshakeCompletedEvent;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.security.cert.X509Certificate;

public class FileTransferSslHandshakeEvent extends FileTransferEvent {

    private final HandshakeCompletedEvent handshakeEvent;

    public FileTransferSslHandshakeEvent(FileTransfer source, HandshakeCompletedEvent handshakeEvent) {
        super(source);
        Checks.notNull(handshakeEvent);
        this.handshakeEvent = handshakeEvent;
    }

    public SSLSession getSession() {
        return handshakeEvent.getSession();
    }

    public String getCipherSuite() {
        return handshakeEvent.getCipherSuite();
    }

    public Certificate[] getLocalCertificates() {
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
    public void accept(FileTransferListener listener) {
        listener.sslHandshakeCompleted(this);
    }

    @Override
    public String toString() {
        return label + handshakeEvent + '}';
    }

    private static final String label;

    static {
        // unscrambles the label text
        char[] chars = "".toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 7) {
                case 0:
                    key = 48;
                    break;
                case 1:
                    key = 47;
                    break;
                case 2:
                    key = 15;
                    break;
                case 3:
                    key = 97;
                    break;
                case 4:
                    key = 1;
                    break;
                case 5:
                    key = 116;
                    break;
                default:
                    key = 74;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (93 ^ key));
        }
        label = new String(chars).intern();
    }
}
