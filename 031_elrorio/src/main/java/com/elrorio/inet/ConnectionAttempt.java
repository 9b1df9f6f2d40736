package com.elrorio.inet;

import java.io.IOException;
import java.net.Socket;

import javax.net.ssl.SSLSocket;

class ConnectionAttempt implements SocketProvider {

    private boolean preflight = false;
    private ConnectionSettings settings;
    private final boolean secure;
    private String fallbackHost;
    private FtpClientSession owner;
    final FtpClientSession outer;
    private static final String[] STRINGS = {decode(toChars("")),
            decode(toChars(""))};

    ConnectionAttempt(FtpClientSession outer, FtpClientSession owner, String host, String fallback, int port, int timeout, boolean noDelay, boolean secure, boolean preflight) {
        this.outer = outer;
        this.owner = owner;
        this.settings = new ConnectionSettings(host, port, timeout);
        this.settings.setTcpNoDelay(noDelay);
        this.secure = secure;
        this.fallbackHost = fallback;
        this.preflight = preflight;
    }

    ConnectionAttempt(FtpClientSession outer, FtpClientSession owner, String host, String fallback, int port, int timeout, boolean noDelay, boolean secure, boolean preflight, String proxyHost, int proxyPort, String proxyUsername, String proxyPassword, String proxyDomain) {
        this.outer = outer;
        this.owner = owner;
        this.settings = new ConnectionSettings(host, port, timeout, proxyHost, proxyPort, proxyUsername, proxyPassword, proxyDomain);
        this.settings.setTcpNoDelay(noDelay);
        this.secure = secure;
        this.fallbackHost = fallback;
        this.preflight = preflight;
    }

    @Override
    public java.net.Socket connect (String hostname) throws ProtocolException {
        Socket ps = null;
        try {
            if(!this.preflight) {
                outer.writeCommand(hostname);
            }
            ps = createSocket();
            outer.configureSocket(ps);

            if (secure) {
                SSLSocket ss2 = (SSLSocket) outer.createSecureSocket(ps, true);
                outer.configureSecureSocket(ss2);
                ss2.startHandshake();
                ps = ss2;
            }

            if(this.preflight) {
                outer.writeCommand(hostname);
            }
            return ps;
        } catch (Exception e) {
            throw new ProtocolException(e.getMessage(), e);
        } finally {
            outer.readReply();
        }
    }

    private Socket createSocket() throws ProtocolException {
        Socket result = null;
        try {
            settings.setWriteTimeout(outer.connectTimeout);
            settings.setConnectTimeout(outer.readTimeout);
            result = settings.openSocket();
        } catch (IOException e) {
            // retry against the fallback host when the first host cannot be reached
            if (!settings.getHost().equals(fallbackHost)) {
                outer.logger.fine(STRINGS[1] + settings.getHost() + STRINGS[0] + fallbackHost);
                owner.proxyHost = fallbackHost;
                try {
                    settings = new ConnectionSettings(
                            fallbackHost, settings.getPort(), settings.getConnectTimeout()
                    );
                    settings.setWriteTimeout(outer.connectTimeout);
                    settings.setConnectTimeout(outer.readTimeout);
                    result = settings.openSocket();
                }
                catch (Exception e2) {
                    throw new ProtocolException(e2.getMessage(), e);
                }
            } else {
                throw new ProtocolException(STRINGS[1] + settings.getHost(), e);
            }
        }

        return result;
    }

    @Override
    public void release() {
    }

    public void setPreflight(boolean preflight) {
        this.preflight = preflight;
    }

    // Prepares a masked string constant for decoding.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x3a;
        }
        return chars;
    }

    // Removes the XOR mask from a string constant.
    private static String decode(char[] chars) {
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 74;
                    break;
                case 1:
                    key = 66;
                    break;
                case 2:
                    key = 87;
                    break;
                case 3:
                    key = 24;
                    break;
                default:
                    key = 58;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
