package com.elrorio.filetransfer;

import com.elrorio.util.Preconditions;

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
        Preconditions.checkNotNull(handshakeEvent);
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
        } catch (SSLPeerUnverifiedException ignored) {
            return null;
        }
    }

    public X509Certificate[] getPeerCertificateChain() {
        try {
            return handshakeEvent.getPeerCertificateChain();
        } catch (SSLPeerUnverifiedException ignored) {
            return null;
        }
    }

    public Principal getPeerPrincipal() {
        try {
            return handshakeEvent.getPeerPrincipal();
        } catch (SSLPeerUnverifiedException ignored) {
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
        return text + handshakeEvent + '}';
    }

    private static final String text;
    // decodes the string constant
    static {
        char[] value = "".toCharArray();
        int len = value.length;
        char xorKey;
        for(int i = 0;len > i;i++){
            char c = value[i];
            switch(i % 5){
                case 0:
                    xorKey = 34;
                    break;
                case 1:
                    xorKey = 1;
                    break;
                case 2:
                    xorKey = 5;
                    break;
                case 3:
                    xorKey = 49;
                    break;
                default:
                    xorKey = 98;
                    break;
            }
            value[i] = (char)(c ^xorKey);
        }
        text = (new String(value)).intern();
    }
}
