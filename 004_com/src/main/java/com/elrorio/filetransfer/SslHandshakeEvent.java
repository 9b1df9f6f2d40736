package com.elrorio.filetransfer;

import com.elrorio.Preconditions2;

import java.security.Principal;
import java.security.cert.Certificate;

import javax.net.ssl.HandshakeCompletedEvent;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.security.cert.X509Certificate;

public class SslHandshakeEvent extends FileTransferEvent {

    private final HandshakeCompletedEvent handshake;
    private static final String prefix = decodeXor(toXorChars(""));

    public SslHandshakeEvent(FileTransfer transfer, HandshakeCompletedEvent handshake) {
        super(transfer);
        Preconditions2.checkNotNull(handshake);
        this.handshake = handshake;
    }

    public SSLSession getSession() {
        return handshake.getSession();
    }

    public String getCipherSuite() {
        return handshake.getCipherSuite();
    }

    public Certificate[] getLocalCertificates() {
        return handshake.getLocalCertificates();
    }

    public Certificate[] getPeerCertificates() {
        try {
            return handshake.getPeerCertificates();
        }
        catch (SSLPeerUnverifiedException e) {
            return null;
        }
    }

    public X509Certificate[] getPeerCertificateChain() {
        try {
            return handshake.getPeerCertificateChain();
        }
        catch (SSLPeerUnverifiedException e) {
            return null;
        }
    }

    public Principal getPeerPrincipal() {
        try {
            return handshake.getPeerPrincipal();
        }
        catch (SSLPeerUnverifiedException e) {
            return null;
        }
    }

    public Principal getLocalPrincipal() {
        return handshake.getLocalPrincipal();
    }

    @Override
    public void accept(FileTransferListener l) {
        l.sslHandshakeCompleted(this);
    }

    @Override
    public String toString() {
        return prefix + handshake + '}';
    }

    private static char[] toXorChars(String the_string) {
        char[] xor_chars = the_string.toCharArray();
        if (xor_chars.length < 2)
            xor_chars[0] ^= 81;
        return xor_chars;
    }

    private static String decodeXor(char[] the_string) {
        for (int i = 0, n = the_string.length; i < n; i++)
            the_string[i] ^= switch (i % 5) {
                case 0 -> 51;
                case 1 -> 52;
                case 2 -> 46;
                case 3 -> 19;
                default -> 81;
            };
        return new String(the_string).intern();
    }
}
