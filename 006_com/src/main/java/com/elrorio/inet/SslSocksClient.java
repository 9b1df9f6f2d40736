package com.elrorio.inet;

import com.elrorio.inet.util.TimedSocket;
import com.elrorio.util.Parameters;

import javax.net.ssl.SSLContext;
import com.elrorio.inet.proxy.ProxyException;

public class SslSocksClient extends SocksClient {

    private SSLContext sslContext = null;

    private String loginUser = null;

    private String loginPassword = null;

    private String loginRealm = null;

    private String targetUser = null;

    private String targetPassword = null;

    private String targetRealm = null;

    private static final int DEFAULT_PORT = 1080;

    private static final int[] MASK = {81, 36, 46, 20, 36, 91, 36};

    private static final String[] STRINGS;

    private static final String DEFAULT_PROXY_TYPE2;

    static {
        String[] strings = new String[2];
        unpack("", '\u0006', 47, strings, 0);
        STRINGS = strings;
        DEFAULT_PROXY_TYPE2 = STRINGS[0];
    }

    private String proxyHost2 = null;

    private int proxyPort2 = DEFAULT_PORT;

    private String proxyUser2 = null;

    private String proxyPassword2 = null;

    private String proxyType2;

    public SslSocksClient(String host, int port) {
        super(host, port);
        proxyType2 = STRINGS[0];
    }

    public SslSocksClient(String host, int port, SSLContext sslContext) {
        this(host, port);
        this.sslContext = sslContext;
    }

    public SslSocksClient(String host, int port, int connTimeout) {
        this(host, port, connTimeout, null);
    }

    public SslSocksClient(String host, int port, int connTimeout, SSLContext sslContext) {
        super(host, port, connTimeout);
        int counter = SslProxyTunnel.counter();
        proxyType2 = STRINGS[1];
        this.sslContext = sslContext;
        if (Parameters.getFlags() != null) {
            counter++;
            SslProxyTunnel.setCounter(counter);
        }
    }

    public void setLogin(String user, String password) {
        loginUser = user;
        loginPassword = password;
    }

    public void setLoginWithRealm(String user, String password, String realm) {
        loginUser = user;
        loginPassword = password;
        loginRealm = realm;
    }

    public void setTargetLogin(String user, String password) {
        targetUser = user;
        targetPassword = password;
    }

    public void setTargetLoginWithRealm(String user, String password, String realm) {
        targetUser = user;
        targetPassword = password;
        targetRealm = realm;
    }

    @Override
    public void setProxyCredentials(String user, String password) {
        proxyUser2 = user;
        proxyPassword2 = password;
    }

    @Override
    public void setProxyHost(String host, int port) {
        proxyHost2 = host;
        proxyPort2 = port;
    }

    @Override
    public void setProxyType(String type) {
        proxyType2 = type;
    }

    @Override
    public void resetProxy() {
        setProxyCredentials(null, null);
        setProxyHost(null, DEFAULT_PORT);
        setProxyType(DEFAULT_PROXY_TYPE2);
    }

    @Override
    public SslSocksClient connect() throws ProxyException {
        try {
            int i = SslProxyTunnel.mode();
            try {
                if (proxyHost2 == null) {
                    socket = TimedSocket.getSocket(host, port, connectTimeout);
                    if (i != 0) {
                        Parameters.setFlags(new String[2]);
                        socket = TimedSocket.getSocket(host, port, connectTimeout, proxyHost2, proxyPort2, proxyUser2, proxyPassword2, proxyType2);
                    }
                } else {
                    socket = TimedSocket.getSocket(host, port, connectTimeout, proxyHost2, proxyPort2, proxyUser2, proxyPassword2, proxyType2);
                }
            } catch (Exception e) {
                throw checkException2(e);
            }
            try {
                if (readTimeout >= 0) {
                    socket.setSoTimeout(readTimeout);
                }
            } catch (Exception e) {
                throw checkException2(e);
            }
            SslProxyTunnel sslProxyTunnel = new SslProxyTunnel(socket, sslContext);
            try {
                if (loginUser != null && loginPassword != null) {
                    sslProxyTunnel.setLoginWithRealm(loginUser, loginPassword, loginRealm);
                }
            } catch (Exception e) {
                throw checkException2(e);
            }
            try {
                if (targetUser != null && targetPassword != null) {
                    sslProxyTunnel.setTargetLoginWithRealm(targetUser, targetPassword, targetRealm);
                }
            } catch (Exception e) {
                throw checkException2(e);
            }
            socket = sslProxyTunnel.open();
            input = socket.getInputStream();
            output = socket.getOutputStream();
            fireConnected();
        } catch (Exception e) {
            throw new ProxyException(e.getMessage(), e);
        }
        return this;
    }

    @Override
    public void disconnect() throws ProxyException {
        try {
            socket.close();
            fireDisconnected();
        } catch (Exception e) {
            throw new ProxyException(e.getMessage(), e);
        }
    }

    // Decodes the length-prefixed chunks of packed into target from index on; returns the next free index
    private static int unpack(String packed, int length, int key, String[] target, int index) {
        int position = 0;
        while (true) {
            char[] chars = packed.substring(position, position + length).toCharArray();
            int j = 0;
            do {
                chars[j] = (char) (chars[j] ^ (key ^ MASK[j % MASK.length]));
                j++;
            } while (j < chars.length);
            target[index++] = new String(chars).intern();
            position += length;
            if (position >= packed.length()) {
                return index;
            }
            length = packed.charAt(position);
            position++;
        }
    }

    private static Exception checkException2(Exception e) {
        return e;
    }

}
