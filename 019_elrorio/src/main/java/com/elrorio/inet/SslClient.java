package com.elrorio.inet;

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

public class SslClient extends SmtpClient {
    public static final int MODE_IMPLICIT = 0;
    public static final int MODE_EXPLICIT = 1;

    public static final int DEFAULT_PORT = 465;

    private SSLContext sslContext = null;
    private String keyStoreFile = null;
    private String keyStorePassword = null;
    private String keyPassword = null;
    private String trustStoreFile = null;
    private String trustStorePassword = null;
    private String trustKeyPassword = null;
    private int mode = MODE_IMPLICIT;
    private static com.elrorio.util.Preconditions[] guards;
    private static final String[] STRINGS;

    // Decodes the string table: chunks are XOR-masked, each chunk after the first is prefixed by its length.
    static {
        String[] strings = new String[9];
        int count = 0;
        setGuards(new com.elrorio.util.Preconditions[4]);
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0006';
        int position = -1;
        int key = 41;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 6;
                        break;
                    case 1:
                        mask = 111;
                        break;
                    case 2:
                        mask = 70;
                        break;
                    case 3:
                        mask = 8;
                        break;
                    case 4:
                        mask = 42;
                        break;
                    case 5:
                        mask = 121;
                        break;
                    default:
                        mask = 15;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            if ((position += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            // the second encoded part uses its own key
            encoded = "";
            encodedLength = "".length();
            chunkLength = '\u0005';
            position = -1;
            key = 124;
            lastPart = true;
        }
        STRINGS = strings;
    }

    public SslClient(String host) {
        this(host, 465);
    }

    public SslClient(String host, int port) {
        super(host);
        com.elrorio.util.Preconditions[] currentGuards = getGuards();
        this.setPort(port);
        if (currentGuards == null) {
            com.elrorio.util.Preconditions.setEnabled(com.elrorio.util.Preconditions.isEnabled());
        }
    }

    public void setKeyStore(String keyStoreFile, String keyStorePassword) {
        this.keyStoreFile = keyStoreFile;
        this.keyStorePassword = keyStorePassword;
    }

    public void setKeyStoreWithKeyPassword(String keyStoreFile, String keyStorePassword, String keyPassword) {
        this.keyStoreFile = keyStoreFile;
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

    public void setTrustStore(String trustStoreFile, String trustStorePassword) {
        this.trustStoreFile = trustStoreFile;
        this.trustStorePassword = trustStorePassword;
    }

    public void setTrustStoreWithKeyPassword(String trustStoreFile, String trustStorePassword, String trustKeyPassword) {
        this.trustStoreFile = trustStoreFile;
        this.trustStorePassword = trustStorePassword;
        this.trustKeyPassword = trustKeyPassword;
    }

    @Override
    public void setProxyAuthentication(String username, String password) {
        this.proxyUsername = username;
        this.proxyPassword = password;
    }

    @Override
    public void setProxyHost(String proxyHost, int proxyPort) {
        this.proxyHost = proxyHost;
        this.proxyPort = proxyPort;
    }

    @Override
    public void setProxyType(String proxyType) {
        this.proxyType = proxyType;
    }

    @Override
    public void clearProxySettings() {
        this.setProxyAuthentication((String)null, (String)null);
        this.setProxyHost((String)null, 1080);
        this.setProxyType(STRINGS[3]);
    }

    @Override
    public SmtpClient connect() throws TransferException {
        com.elrorio.util.Preconditions[] currentGuards = getGuards();

        try {
            this.connection = (SyncRawConnection)this.createConnector().connect();
            ConnectionProtector protector = this.createProtector();
            if (this.mode == 0) {
                protector.protect(this.connection);
            }

            this.reader = new BufferedReader(new InputStreamReader(new SyncRawConnection.ConnectionInputStream(this.connection), STRINGS[0]));
            this.output = new BufferedOutputStream(new SyncRawConnection.ConnectionOutputStream(this.connection));
            this.fireConnected(this.host);
            this.readResponse();
            String clientName;
            if (this.domain == null || this.domain.trim().length() <= 0 || currentGuards == null) {
                try {
                    clientName = InetAddress.getLocalHost().getHostAddress();
                } catch (UnknownHostException e) {
                    clientName = STRINGS[6];
                }
            } else {
                clientName = this.domain;
            }

            try {
                this.writeLine(this.output, STRINGS[7] + clientName);
                this.readResponse();
            } catch (Exception e) {
                this.writeLine(this.output, STRINGS[8] + clientName);
                this.readResponse();
            }

            if (this.mode == 1) {
                this.issueCommand(STRINGS[5]);
                protector.protect(this.connection);
                this.reader = new BufferedReader(new InputStreamReader(new SyncRawConnection.ConnectionInputStream(this.connection), STRINGS[1]));
                this.output = new BufferedOutputStream(new SyncRawConnection.ConnectionOutputStream(this.connection));
                this.writeLine(this.output, STRINGS[2] + clientName);
                this.readResponse();
            }
        } catch (Exception e) {
            throw new TransferException(e.getMessage(), e);
        }

        if (!com.elrorio.util.Preconditions.isEnabled()) {
            setGuards(new com.elrorio.util.Preconditions[3]);
        }

        return this;
    }

    @Override
    public void disconnect() throws TransferException {
        synchronized(this) {
            try {
                if (this.output != null) {
                    this.writeLine(this.output, STRINGS[4]);
                    this.readResponse();
                    this.connection.close();
                    this.output = null;
                    this.reader = null;
                    this.connection = null;
                }
            } catch (Exception e) {
                throw new TransferException(e.getMessage(), e);
            }
        }

        this.fireDisconnected(this.host);
    }

    private ConnectionProtector createProtector() throws Exception {
        SSLContext context = this.createSslContext();
        SslSocketConnectionProtector protector = new SslSocketConnectionProtector(context.getSocketFactory(), null, null, ClientAuthenticationNecessity.NOT_REQUIRED, true, true, null);
        return protector;
    }

    private SSLContext createSslContext() throws Exception {
        if (this.sslContext != null) {
            return this.sslContext;
        } else {
            KeyStore keyStore = null;
            if (com.elrorio.util.TextUtils.isNotBlank(this.keyStoreFile)) {
                keyStore = com.elrorio.util.KeyStores.load(new File(this.keyStoreFile), this.keyStorePassword, this.keyPassword, null);
            }

            KeyStore trustStore = null;
            if (com.elrorio.util.TextUtils.isNotBlank(this.trustStoreFile)) {
                trustStore = com.elrorio.util.KeyStores.load(new File(this.trustStoreFile), this.trustStorePassword, this.trustKeyPassword, null);
            }

            if (keyStore != null && trustStore != null) {
                return SslContextFactory.contextFor(keyStore, this.keyStorePassword, trustStore);
            } else if (keyStore != null) {
                return SslContextFactory.contextFor(keyStore, this.keyStorePassword);
            } else {
                return trustStore != null ? SslContextFactory.contextFor(com.elrorio.util.KeyStores.certificates(trustStore).toArray(new Certificate[0])) : SslContextFactory.defaultContext();
            }
        }
    }

    public static void setGuards(com.elrorio.util.Preconditions[] guards) {
        SslClient.guards = guards;
    }

    public static com.elrorio.util.Preconditions[] getGuards() {
        return guards;
    }

    private static Exception wrap(Exception e) {
        return e;
    }
}
