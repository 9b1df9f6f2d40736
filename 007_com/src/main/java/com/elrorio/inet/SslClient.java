package com.elrorio.inet;

import com.elrorio.inet.util.TimedSocket;
import com.elrorio.util.Parameters;

import javax.net.ssl.SSLContext;

public class SslClient extends TcpClient {

    private SSLContext sslContext = null;
    private static final int DEFAULT_PORT = 1080;
    private String proxyHost;
    private int proxyPort;
    private String proxyUser;
    private String proxyPassword;
    private String proxyType;
    private static final String[] STRINGS;
    private static final String sslDefault;
    private String tunnelUser = null;
    private String tunnelPassword;
    private String tunnelRealm;
    private String authUser;
    private String authPassword;
    private String authRealm;

    // The packed table holds length-prefixed encoded strings.
    static {
        String lPacked = "";
        String[] lStrings = new String[2];
        int lCount = 0;
        int lLength = 6;
        int lOffset = -1;
        while (true) {
            lOffset++;
            lStrings[lCount++] = decrypt(lPacked.substring(lOffset, lOffset + lLength).toCharArray());
            if ((lOffset += lLength) >= lPacked.length()) {
                break;
            }
            lLength = lPacked.charAt(lOffset);
        }
        STRINGS = lStrings;
        sslDefault = STRINGS[1];
    }

    public SslClient(String host, int port) {

        super(host, port);
        sslContext = null;
        proxyHost = null;
        proxyPort = 0x438;
        proxyUser = null;
        proxyPassword = null;
        proxyType = STRINGS[1];
        tunnelUser = null;
        tunnelPassword = null;
        tunnelRealm = null;
        authUser = null;
        authPassword = null;
        authRealm = null;
    }

    public SslClient(String host, int port, int connectTimeout) {

        this(host, port, connectTimeout, null);
    }

    public SslClient(String host, int port, SSLContext sslContext) {

        this(host, port);
        this.sslContext = sslContext;
    }

    public SslClient(String host, int port, int connectTimeout, SSLContext sslContext) {

        super(host, port, connectTimeout);
        Parameters[] lParameters = LongCodec2.getParameters();
        proxyHost = null;
        proxyPort = 0x438;
        proxyUser = null;
        proxyPassword = null;
        proxyType = STRINGS[1];
        tunnelUser = null;
        tunnelPassword = null;
        tunnelRealm = null;
        authUser = null;
        authPassword = null;
        authRealm = null;
        this.sslContext = sslContext;
        if (!Parameters.isChecked()) {
            LongCodec2.setParameters(new Parameters[1]);
        }
    }

    public void setTunnelCredentials(String tunnelUser, String tunnelPassword) {

        this.tunnelUser = tunnelUser;
        this.tunnelPassword = tunnelPassword;
    }

    public void setTunnelCredentialsWithRealm(String tunnelUser, String tunnelPassword, String tunnelRealm) {

        this.tunnelUser = tunnelUser;
        this.tunnelPassword = tunnelPassword;
        this.tunnelRealm = tunnelRealm;
    }

    public void setAuthCredentials(String authUser, String authPassword) {

        this.authUser = authUser;
        this.authPassword = authPassword;
    }

    public void setAuthCredentialsWithRealm(String authUser, String authPassword, String authRealm) {

        this.authUser = authUser;
        this.authPassword = authPassword;
        this.authRealm = authRealm;
    }

    @Override
    public void setProxyCredentials(String proxyUser, String proxyPassword) {

        this.proxyUser = proxyUser;
        this.proxyPassword = proxyPassword;
    }

    @Override
    public void setProxy(String proxyHost, int proxyPort) {

        this.proxyHost = proxyHost;
        this.proxyPort = proxyPort;
    }

    @Override
    public void setProxyType(String proxyType) {

        this.proxyType = proxyType;
    }

    @Override
    public void resetProxy() {

        setProxyCredentials(null, null);
        setProxy(null, 0x438);
        setProxyType(STRINGS[0]);
    }

    @Override
    public SslClient connect()
            throws ConfigurationException2 {

        Parameters[] lock = LongCodec2.getParameters();
        try {
            try {
                if (proxyHost == null) {
                    socket = TimedSocket.getSocket(host, port, connectTimeout);
                    if (lock != null) {
                        Parameters.setEnabled(!Parameters.isChecked());
                    }
                }
                // With parameters present the proxy settings are also applied.
                if (proxyHost != null || lock != null) {
                    socket = TimedSocket.getSocket(host,
                                                   port,
                                                   connectTimeout,
                                                   proxyHost,
                                                   proxyPort,
                                                   proxyUser,
                                                   proxyPassword,
                                                   proxyType);
                }
                try {
                    if (readTimeout >= 0) {
                        socket.setSoTimeout(readTimeout);
                    }
                } catch (Exception e) {
                    throw toException2(e);
                }
                LongCodec2 lCodec = new LongCodec2(socket, sslContext);
                try {
                    if ((tunnelUser != null) && (tunnelPassword != null)) {
                        lCodec.setTunnelCredentials(tunnelUser,
                                                    tunnelPassword,
                                                    tunnelRealm);
                    }
                    if ((authUser != null) && (authPassword != null)) {
                        lCodec.setAuthCredentials(authUser, authPassword, authRealm);
                    }
                    socket = lCodec.getSocket();
                } catch (Exception e) {
                    throw toException2(e);
                }
            } catch (Exception e) {
                throw toException2(e);
            }
            inputStream = socket.getInputStream();
            outputStream = socket.getOutputStream();
            notifyConnected();
        } catch (Exception e) {
            throw new ConfigurationException2(e.getMessage(),
                                              e);
        }
        return this;
    }

    @Override
    public void disconnect()
            throws ConfigurationException2 {

        synchronized (this) {
            try {
                socket.close();
                notifyDisconnected();
            } catch (Exception e) {
                throw new ConfigurationException2(e.getMessage(), e);
            }
        }
    }

    private static Exception toException2(Exception e) {

        return e;
    }

    private static String decrypt(char[] lBytes) {

        int lKey = 0x6b;
        int lLength = lBytes.length;
        int index = 0;
        do {
            int value = lKey ^ lBytes[index];
            switch (index % 7) {
                case 0:
                    value ^= 0x6e;
                    break;

                case 1:
                    value ^= 0x76;
                    break;

                case 2:
                    value ^= 0x63;
                    break;

                case 3:
                    value ^= 0x6c;
                    break;

                case 4:
                    value ^= 0xc;
                    break;

                case 5:
                    value ^= 0x54;
                    break;

                default:
                    value ^= 0x31;
                    break;
            }
            lBytes[index] = (char) value;
            index++;
        } while (index < lLength);

        return new String(lBytes).intern();
    }

}
