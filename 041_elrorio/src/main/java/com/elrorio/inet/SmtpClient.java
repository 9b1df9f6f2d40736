package com.elrorio.inet;

import com.elrorio.util.Checks;
import com.elrorio.util.KeyStores;
import com.elrorio.util.TextUtil;
import com.elrorio.util.net.connection.ConnectionProtector;
import com.elrorio.util.net.connection.SyncRawConnection;
import com.elrorio.util.net.socket.ClientAuthenticationNecessity;
import com.elrorio.util.net.socket.SslSocketConnectionProtector;
import com.elrorio.util.net.ssl.SslContextFactory;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.KeyStore;
import java.security.cert.Certificate;

import javax.net.ssl.SSLContext;

public class SmtpClient extends BaseSmtpClient {

    public static final int MODE_IMPLICIT_TLS = 0;
    public static final int MODE_STARTTLS = 1;
    public static final int DEFAULT_PORT = 465;

    private SSLContext sslContext;
    private String keyStorePath;
    private String keyStorePassword;
    private String keyPassword;
    private String trustStorePath;
    private String trustStorePassword;
    private String trustKeyPassword;
    private int mode;

    private static int sessionCounter;

    private static final String[] STRINGS;

    // Decodes the string table used by this class.
    static {
        String[] strings = new String[9];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        setSessionCounter(76);
        char chunkLength = '\u0004';
        int offset = -1;
        decoding: while (true) {
            int seed = 56;
            offset++;
            String chunk = packed.substring(offset, offset + chunkLength);
            int stage = -1;
            while (true) {
                int currentStage = stage;
                int stageCopy = stage;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int limit = charCount;
                char[] buffer = chars;
                int key = seed;
                int mode;
                if (charCount <= 1) {
                    mode = 0;
                } else {
                    mode = 1;
                }
                while (true) {
                    if (mode != 0) {
                        int current = limit;
                        char[] bufferCopy = buffer;
                        int keyCopy = key;
                        limit = current;
                        if (current <= index) {
                            String decoded = new String(buffer).intern();
                            int limitCopy = limit;
                            switch (currentStage) {
                                case 0:
                                    strings[count++] = decoded;
                                    if ((offset += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(offset);
                                        break;
                                    }
                                    STRINGS = strings;
                                    break decoding;
                                default:
                                    strings[count++] = decoded;
                                    if ((offset += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(offset);
                                        continue decoding;
                                    }
                                    packed = "";
                                    packedLength = "".length();
                                    chunkLength = '\u0005';
                                    offset = -1;
                                    break;
                            }
                            seed = 33;
                            offset++;
                            chunk = packed.substring(offset, offset + chunkLength);
                            stage = 0;
                            break;
                        }
                        mode = 0;
                        continue;
                    }
                    int activeKey = key;
                    char[] target = buffer;
                    int position = index;
                    while (true) {
                        char[] out = target;
                        int outPosition = position;
                        int outKey = activeKey;
                        char ch = target[position];
                        int mask;
                        switch (index % 7) {
                            case 0:
                                mask = 42;
                                break;
                            case 1:
                                mask = 80;
                                break;
                            case 2:
                                mask = 93;
                                break;
                            case 3:
                                mask = 61;
                                break;
                            case 4:
                                mask = 54;
                                break;
                            case 5:
                                mask = 72;
                                break;
                            default:
                                mask = 81;
                                break;
                        }
                        out[outPosition] = (char) (ch ^ (outKey ^ mask));
                        index++;
                        if (key != 0) {
                            mode = 1;
                            break;
                        }
                        activeKey = key;
                        target = buffer;
                        position = key;
                    }
                }
            }
        }
    }

    public SmtpClient(String server) {
        this(server, DEFAULT_PORT);
    }

    public SmtpClient(String server, int port) {
        super(server);

        int debugCode = getSessionCode();

        sslContext = null;

        keyStorePath = null;
        keyStorePassword = null;
        keyPassword = null;
        trustStorePath = null;
        trustStorePassword = null;
        trustKeyPassword = null;

        mode = MODE_IMPLICIT_TLS;

        this.setPort(port);

        if (debugCode != 0) {
            Checks.setFlags(new String[1]);
        }
    }

    public void setCredentials(String keyStorePath, String keyStorePassword) {
        this.keyStorePath = keyStorePath;
        this.keyStorePassword = keyStorePassword;
    }

    public void setCredentials(String keyStorePath, String keyStorePassword, String keyPassword) {
        this.keyStorePath = keyStorePath;
        this.keyStorePassword = keyStorePassword;
        this.keyPassword = keyPassword;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return this.mode;
    }

    public void setSslContext(SSLContext sslContext) {
        this.sslContext = sslContext;
    }

    public void setTrustStore(String trustStorePath, String trustStorePassword) {
        this.trustStorePath = trustStorePath;
        this.trustStorePassword = trustStorePassword;
    }

    public void setTrustStoreKey(String trustStorePath, String trustStorePassword, String trustKeyPassword) {
        this.trustStorePath = trustStorePath;
        this.trustStorePassword = trustStorePassword;
        this.trustKeyPassword = trustKeyPassword;
    }

    @Override
    public void setProxyAuth(String proxy_username, String proxy_password) {
        this.proxyUsername = proxy_username;
        this.proxyPassword = proxy_password;
    }

    @Override
    public void setProxy(String proxy_host, int proxy_port) {
        this.proxyHost = proxy_host;
        this.proxyPort = proxy_port;
    }

    @Override
    public void setProxyHost(String client_host) {
        this.clientHost = client_host;
    }

    @Override
    public void resetProxy() {
        setProxyAuth(null, null);
        setProxy(null, 1080);
        setProxyHost(STRINGS[5]);
    }

    @Override
    public void connect() throws SmtpException {
        int debugCode = getSessionCode();
        try {
            this.connection = (SyncRawConnection) getConnector().connect();

            ConnectionProtector secureLayer = createProtector();
            if (mode == MODE_IMPLICIT_TLS) {
                secureLayer.protect(this.connection);
            }

            String lhost = "";
            try {
                this.reader = new BufferedReader(
                        new InputStreamReader(
                                new SyncRawConnection.ConnectionInputStream(this.connection), STRINGS[8]));
                this.output = new BufferedOutputStream(new SyncRawConnection.ConnectionOutputStream(this.connection));

                setSessionCounter(sessionValue);
                readResponse();

                if (ehloHost != null && ehloHost.trim().length() > 0 && debugCode == 0) {
                    lhost = ehloHost;
                } else {
                    try {
                        lhost = InetAddress.getLocalHost().getHostAddress();
                    } catch (UnknownHostException e) {
                        lhost = STRINGS[6];
                    }
                }

                try {
                    writeLine(this.output, STRINGS[4] + lhost);
                    readResponse();
                } catch (Exception e) {
                    writeLine(this.output, STRINGS[3] + lhost);
                    readResponse();
                }
            } catch (UnknownHostException e) {
                throw wrapException(e);
            }

            try {
                if (mode == MODE_STARTTLS) {
                    sendCommand(STRINGS[1]);
                    secureLayer.protect(this.connection);
                    this.reader = new BufferedReader(
                            new InputStreamReader(
                                    new SyncRawConnection.ConnectionInputStream(this.connection), STRINGS[2]));
                    this.output = new BufferedOutputStream(new SyncRawConnection.ConnectionOutputStream(this.connection));

                    writeLine(this.output, STRINGS[7] + lhost);
                    readResponse();
                }
            } catch (UnknownHostException e) {
                throw wrapException(e);
            }
        } catch (Exception e) {
            throw new SmtpException(e.getMessage(), e);
        }

        if (Checks.getFlags() == null) {
            debugCode++;
            setSessionCounter(debugCode);
        }
    }

    @Override
    public void disconnect() throws SmtpException {
        synchronized (this) {
            try {
                if (this.output != null) {
                    writeLine(this.output, STRINGS[0]);
                    readResponse();
                    this.connection.close();

                    this.output = null;
                    this.reader = null;
                    this.connection = null;
                }
            } catch (Exception e) {
                throw new SmtpException(e.getMessage(), e);
            }
        }

        updateSessionValue(sessionValue);
    }

    private ConnectionProtector createProtector() throws Exception {
        SSLContext sslContext = createSslContext();

        return new SslSocketConnectionProtector(
                sslContext.getSocketFactory(),
                null,
                null,
                ClientAuthenticationNecessity.NOT_REQUIRED,
                true,
                true,
                null);
    }

    private SSLContext createSslContext() throws Exception {
        SSLContext sslContext;
        try {
            sslContext = this.sslContext;
            if (sslContext != null) return sslContext;
        } catch (Exception e) {
            throw wrapException(e);
        }

        KeyStore keyStore;
        try {
            keyStore = TextUtil.isNotBlank(keyStorePath) ? KeyStores.load(new File(keyStorePath), keyStorePassword, keyPassword, null) : null;
        } catch (Exception e) {
            throw wrapException(e);
        }

        KeyStore trustStore;
        try {
            trustStore = TextUtil.isNotBlank(trustStorePath) ? KeyStores.load(new File(trustStorePath), trustStorePassword, trustKeyPassword, null) : null;
        } catch (Exception e) {
            throw wrapException(e);
        }

        try {
            if (keyStore != null && trustStore != null) {
                return SslContextFactory.contextFor(keyStore, keyStorePassword, trustStore);
            }

            if (keyStore != null) {
                return SslContextFactory.contextFor(keyStore, keyStorePassword);
            }

            if (trustStore != null) {
                Certificate[] trustedCerts = KeyStores.certificates(trustStore).toArray(new Certificate[0]);
                return SslContextFactory.contextFor(trustedCerts);
            }

            return SslContextFactory.defaultContext();
        } catch (Exception e) {
            throw wrapException(e);
        }
    }

    public static void setSessionCounter(int param) {
        sessionCounter = param;
    }

    public static int getSessionCounter() {
        return sessionCounter;
    }

    public static int getSessionCode() {
        return getSessionCounter() != 0 ? 0 : 77 - 8;
    }

    private static Exception wrapException(Exception e) {
        return e;
    }
}
