package com.elrorio.filetransfer;

import com.elrorio.util.FtpEventListener;

import java.security.Principal;
import java.security.cert.Certificate;

import javax.net.ssl.HandshakeCompletedEvent;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.security.cert.X509Certificate;

public class FileTransferSslHandshakeEvent extends FileTransferEvent {
    private static final String label;

    static {
        char[] chars = "".toCharArray();
        int length = chars.length;
        int key = 62;
        int index = 0;
        while (true) {
            if (length <= index) break;
            char c = chars[index];
            int mod = index % 7;
            int mask = mod != 0 ? (mod != 1 ? (mod != 2 ? (mod != 3 ? (mod != 4 ? (mod != 5 ? 70 : 61) : 56) : 51) : 26) : 24) : 26;
            chars[index] = (char) (c ^ (key ^ mask));
            ++index;
        }
        label = new String(chars).intern();
    }

    private final HandshakeCompletedEvent handshakeEvent;

    public FileTransferSslHandshakeEvent(FileTransfer source, HandshakeCompletedEvent e) {
        super(source);
        FtpEventListener.checkNotNull(e);
        this.handshakeEvent = e;
    }

    public SSLSession getSession() {
        return this.handshakeEvent.getSession();
    }

    public String getCipherSuite() {
        return this.handshakeEvent.getCipherSuite();
    }

    public Certificate[] getLocalCertificates() {
        return this.handshakeEvent.getLocalCertificates();
    }

    public Certificate[] getPeerCertificates() {
        try {
            return this.handshakeEvent.getPeerCertificates();
        }
        catch (SSLPeerUnverifiedException e) {
            return null;
        }
    }

    public X509Certificate[] getPeerCertificateChain() {
        try {
            return this.handshakeEvent.getPeerCertificateChain();
        }
        catch (SSLPeerUnverifiedException e) {
            return null;
        }
    }

    public Principal getPeerPrincipal() {
        try {
            return this.handshakeEvent.getPeerPrincipal();
        }
        catch (SSLPeerUnverifiedException e) {
            return null;
        }
    }

    public Principal getLocalPrincipal() {
        return this.handshakeEvent.getLocalPrincipal();
    }

    @Override
    public void accept(FileTransferListener listener) {
        listener.sslHandshakeCompleted(this);
    }

    public String toString() {
        return label + this.handshakeEvent + '}';
    }
}
