package com.elrorio.inet.smtpssl;

import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.smtp.Smtp;
import com.elrorio.inet.smtp.SmtpException;
import com.elrorio.util.Strings;
import com.elrorio.util.keys.KeyStores;
import com.elrorio.util.net.connection.SyncRawConnection.ConnectionInputStream;
import com.elrorio.util.net.connection.SyncRawConnection.ConnectionOutputStream;
import com.elrorio.util.net.connection.SocketConnection;
import com.elrorio.util.net.connection.SslHandshaker;
import com.elrorio.util.net.socket.ClientAuth;
import com.elrorio.util.net.socket.SslSocketHandler;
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

public class SmtpSsl extends Smtp {

    public static final int IMPLICIT_SSL = 0;
    public static final int STARTTLS = 1;
    public static final int DEFAULT_PORT = 465;

    private SSLContext sslContext = null;

    private String clientCertFile;
    private String clientCertPassword;
    private String clientKeyPassword;
    private String serverCertFile;
    private String serverCertPassword;
    private String serverKeyPassword;

    private int connectionType;
    private static int[] flags;
    private static final String[] STRINGS;

    // decodes the string table
    static {
        String[] decoded = new String[9];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        char chunkLength = '\u0004';
        setFlags(new int[3]);
        int pos = -1;
        outer:
        while (true) {
            int key = 93;
            pos++;
            String chunk = data.substring(pos, pos + chunkLength);
            int phase = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                for (int idx = 0; idx < chars.length; idx++) {
                    int mask;
                    switch (idx % 7) {
                        case 0:
                            mask = 117;
                            break;
                        case 1:
                            mask = 23;
                            break;
                        case 2:
                            mask = 40;
                            break;
                        case 3:
                            mask = 113;
                            break;
                        case 4:
                            mask = 50;
                            break;
                        case 5:
                            mask = 112;
                            break;
                        default:
                            mask = 78;
                            break;
                    }
                    chars[idx] = (char) (chars[idx] ^ (key ^ mask));
                }
                decoded[count++] = new String(chars).intern();
                if ((pos += chunkLength) < dataLength) {
                    chunkLength = data.charAt(pos);
                    if (phase != 0) {
                        continue outer;
                    }
                } else if (phase == 0) {
                    break outer;
                } else {
                    data = "";
                    dataLength = "".length();
                    chunkLength = '\t';
                    pos = -1;
                }
                key = 68;
                pos++;
                chunk = data.substring(pos, pos + chunkLength);
                phase = 0;
            }
        }
        STRINGS = decoded;
    }

    public SmtpSsl(String hostname) {
        this(hostname, DEFAULT_PORT);
    }

    public SmtpSsl(String hostname, int port) {
        super(hostname);
        clientCertFile = null;
        clientCertPassword = null;
        clientKeyPassword = null;
        serverCertFile = null;
        serverCertPassword = null;
        serverKeyPassword = null;
        connectionType = IMPLICIT_SSL;
        setPort(port);
        if (getFlags() == null) {
            Message.enabled = Message.enabled;
        }
    }

    public void setClientCertificates(String certificateData, String password) {
        clientCertFile = certificateData;
        clientCertPassword = password;
    }

    public void setClientCertificates(String certificateData, String password, String keypassword) {
        clientCertFile = certificateData;
        clientCertPassword = password;
        clientKeyPassword = keypassword;
    }

    public void setConnectionType(int connectionType) {
        this.connectionType = connectionType;
    }

    public int getConnectionType() {
        return connectionType;
    }

    public void setSSLContext(SSLContext context) {
        sslContext = context;
    }

    public void setServerCertificates(String certificateData, String password) {
        serverCertFile = certificateData;
        serverCertPassword = password;
    }

    public void setServerCertificates(String certificateData, String password, String keypassword) {
        serverCertFile = certificateData;
        serverCertPassword = password;
        serverKeyPassword = keypassword;
    }

    @Override
    public void setProxyAuthentication(String username, String password) {
        proxyUsername = username;
        proxyPassword = password;
    }

    @Override
    public void setProxyHost(String hostname, int port) {
        proxyHostname = hostname;
        proxyPort = port;
    }

    @Override
    public void setProxyType(String type) {
        proxyType = type;
    }

    @Override
    public void clearProxySettings() {
        setProxyAuthentication(null, null);
        setProxyHost(null, 1080);
        setProxyType(STRINGS[1]);
    }

    @Override
    public void connect()
            throws SmtpException {
        int[] flags = getFlags();
        
        try {
            connection = (SocketConnection) rawConnector().connect();
            SslHandshaker handshaker = createSocketFactory();
            if ((flags == null) == false) {
                if (connectionType == IMPLICIT_SSL) {
                    handshaker.handshake(connection);
                }
                in = new BufferedReader(new InputStreamReader(new ConnectionInputStream(connection), STRINGS[4]));
                out = new BufferedOutputStream(new ConnectionOutputStream(connection));
                fireSmtpConnected(hostname);
                readResponse();
            }
            String localHost;
            try {
                if (flags == null) {
                    localHost = heloAddress;
                } else {
                    localHost = heloAddress != null && !heloAddress.trim().isEmpty() ? heloAddress : InetAddress.getLocalHost().getHostAddress();
                }
            } catch (UnknownHostException e) {
                localHost = STRINGS[7];
            }
            try {
                writeCommand(out, (STRINGS[8] + localHost));
                readResponse();
            } catch (Exception e) {
                writeCommand(out, (STRINGS[6] + localHost));
                readResponse();
            }
            if ((flags == null) == false) {
                if (connectionType == STARTTLS) {
                    issueCommand(STRINGS[5]);
                    handshaker.handshake(connection);
                    in = new BufferedReader(new InputStreamReader(new ConnectionInputStream(connection), STRINGS[3]));
                    out = new BufferedOutputStream(new ConnectionOutputStream(connection));
                    writeCommand(out, (STRINGS[2] + localHost));
                    readResponse();
                }
            } else {
                readResponse();
            }
        } catch (Exception e) {
            if (connection != null) {
                try {
                    connection.close();
                } catch (Exception ignored) {
                }
            }
            throw new SmtpException(e.getMessage(), e);
        }
        if (Message.enabled) {
            setFlags(new int[1]);
        }
    }

    @Override
    public void disconnect()
            throws SmtpException {
        int[] flags = getFlags();
        synchronized (this) {
            try {
                if (flags == null || out != null) {
                    if ((flags == null) == false) {
                        try {
                            writeCommand(out, STRINGS[0]);
                            readResponse();
                        } finally {
                            out = null;
                            in = null;
                            connection.close();
                        }
                    }
                    connection = null;
                }
            } catch (Exception e) {
                throw new SmtpException(e.getMessage(), e);
            }
        }
        fireSmtpDisconnected(hostname);
    }

    private SslHandshaker createSocketFactory()
            throws Exception {
        SSLContext context = buildSslContext();
        return new SslSocketHandler(context.getSocketFactory(), null, null, ClientAuth.NOT_REQUIRED, true, true, null);
    }

    private SSLContext buildSslContext()
            throws Exception {
        int[] f = getFlags();
        if ((f == null) == false) {
            if (sslContext != null) {
                return sslContext;
            }
        }
        KeyStore clientStore = null;
        try {
            clientStore = (Strings.isNotEmpty(clientCertFile)) ? KeyStores.loadKeyStoreFile(new File(clientCertFile), clientCertPassword, clientKeyPassword, null) : null;
        } catch (Exception e) {
            throw e;
        }
        KeyStore serverStore = null;
        try {
            serverStore = (Strings.isNotEmpty(serverCertFile)) ? KeyStores.loadKeyStoreFile(new File(serverCertFile), serverCertPassword, serverKeyPassword, null) : null;
        } catch (Exception e) {
            throw e;
        }
        KeyStore ks = clientStore;

        if ((f == null) == false) {
            if (ks != null && serverStore != null) {
                try {
                    return SslContextFactory.contextFor(clientStore, clientCertPassword, serverStore);
                } catch (Exception e) {
                    throw e;
                }
            }
        }

        if ((f == null) == false) {
            if (ks != null) {
                try {
                    return SslContextFactory.contextFor(clientStore, clientCertPassword);
                } catch (Exception e) {
                    throw e;
                }
            }

            ks = serverStore;

            if (ks == null) {
                return SslContextFactory.defaultContext();
            }
        }

        return SslContextFactory.contextFor(KeyStores.getCertificates(ks).toArray(new Certificate[]{}));
    }

    public static void setFlags(int[] sFlags) {
        flags = sFlags;
    }

    public static int[] getFlags() {
        return flags;
    }
}
