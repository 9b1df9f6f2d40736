package com.elrorio.inet;

import com.elrorio.inet.util.TimedSocket;
import com.elrorio.util.Preconditions;

import javax.net.ssl.SSLContext;

public class SocksClient extends SocketClient {
    private String user = null;
    private String password = null;
    private String realm = null;
    private String proxyUser = null;
    private String proxyPassword = null;
    private String proxyDomain = null;

    private String proxyHost = null;
    private int proxyPort = 1080;
    private String socksUser = null;
    private String socksPassword = null;
    private String socksDomain;

    private SSLContext sslContext = null;

    private static final int DEFAULT_PORT = 1080;
    private static final String DEFAULT_DOMAIN;
    private static final String[] STRINGS;

    static {
        // Decodes the obfuscated string table.
        String[] strings = new String[2];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        char chunkLength = '\u0006';
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 84;
                        break;
                    case 1:
                        mask = 27;
                        break;
                    case 2:
                        mask = 53;
                        break;
                    case 3:
                        mask = 7;
                        break;
                    case 4:
                        mask = 103;
                        break;
                    case 5:
                        mask = 111;
                        break;
                    default:
                        mask = 114;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (3 ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            if ((pos += chunkLength) >= length) {
                break;
            }
            chunkLength = encoded.charAt(pos);
        }
        STRINGS = strings;
        DEFAULT_DOMAIN = STRINGS[0];
    }

    public SocksClient(String rhost, int rport) {
        super(rhost, rport);
        socksDomain = STRINGS[1];
    }

    public SocksClient(String rhost, int rport, SSLContext sslContext) {
        this(rhost, rport);
        this.sslContext = sslContext;
    }

    public SocksClient(String rhost, int rport, int sessionTimeout) {
        this(rhost, rport, sessionTimeout, null);
    }

    public SocksClient(String rhost, int rport, int sessionTimeout, SSLContext sslContext) {
        super(rhost, rport, sessionTimeout);
        socksDomain = STRINGS[0];
        this.sslContext = sslContext;
        if(Preconditions.isDisabled()) {
            SocksHandshake.setTag("");
        }
    }

    public void setUserCredentials(String aUserName, String aPassword) {
        user = aUserName;
        password = aPassword;
    }

    public void setUserCredentialsWithRealm(String aUserName, String aPassword, String aRealm) {
        user = aUserName;
        password = aPassword;
        realm = aRealm;
    }


    public void setProxyCredentials(String aUserName, String aPassword) {
        proxyUser = aUserName;
        proxyPassword = aPassword;
    }


    public void setProxyCredentialsWithDomain(String aUserName, String aPassword, String aDomain) {
        proxyUser = aUserName;
        proxyPassword = aPassword;
        proxyDomain = aDomain;
    }

    @Override
    public void setSocksCredentials(String aUserName, String aPassword) {
        socksUser = aUserName;
        socksPassword = aPassword;
    }

    @Override
    public void setSocksServer(String aHost, int aPort) {
        proxyHost = aHost;
        proxyPort = aPort;
    }

    @Override
    public void setSocksDomain(String aDomain) {
        socksDomain = aDomain;
    }

    @Override
    public void reset() {
        setSocksCredentials(null, null);
        setSocksServer(null, DEFAULT_PORT);
        setSocksDomain(STRINGS[0]);
    }

    @Override
    public SocksClient connect() throws InetException{
        String tag = SocksHandshake.getTag();
        try {

            if (proxyHost == null) {
                socket = TimedSocket.getSocket(hostname, port, timeout);
                if (tag != null) {
                    Preconditions.setDisabled(Preconditions.isDisabled());
                    socket = TimedSocket.getSocket(hostname, port, timeout, proxyHost, proxyPort, socksUser, socksPassword, socksDomain);
                }
            } else
                socket = TimedSocket.getSocket(hostname, port, timeout, proxyHost, proxyPort, socksUser, socksPassword, socksDomain);

            if (readTimeout >= 0)
                socket.setSoTimeout(readTimeout);

            SocksHandshake handshake = new SocksHandshake(socket, sslContext);

            if (user != null)
                if (password != null)
                    handshake.setUserCredentials(user, password, realm);

            if (proxyUser != null)
                if (proxyPassword != null)
                    handshake.setProxyCredentials(proxyUser, proxyPassword, proxyDomain);

            socket = handshake.createSocket();
            
            input = socket.getInputStream();
            output = socket.getOutputStream();
            onConnect();

            return this;
        } catch (Exception e) {
            throw new InetException(e.getMessage(), e);
        }
    }

    @Override
    public void close() throws InetException {
        synchronized (this) {
            try {
                socket.close();
                onClose();
            } catch (Exception e) {
                throw new InetException(e.getMessage(), e);
            }
        }
    }
}
