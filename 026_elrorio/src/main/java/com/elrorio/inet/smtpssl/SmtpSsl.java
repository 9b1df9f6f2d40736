package com.elrorio.inet.smtpssl;

import com.elrorio.inet.smtp.Smtp;
import com.elrorio.inet.smtp.SmtpException;
import com.elrorio.util.Parameters;
import com.elrorio.util.TextUtils;
import com.elrorio.util.keystore.KeyStores;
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

public class SmtpSsl
        extends Smtp {
    public static final int IMPLICIT_SSL = 0;
    public static final int STARTTLS = 1;
    public static final int DEFAULT_PORT = 465;
    private int mode;
    private SSLContext context = null;
    private String clientFilename = null;
    private String clientPassword = null;
    private String clientStoretype = null;
    private String serverFilename;
    private String serverPassword;
    private String serverStoretype;
    private static final String[] strings;
    private static Parameters[] parameters;

    public SmtpSsl(String serverHostname) {
        this(serverHostname, 465);
    }

    public SmtpSsl(String serverHostname, int serverPort) {
        super(serverHostname);
        Parameters[] params = getParameters();
        this.serverFilename = null;
        this.serverPassword = null;
        this.serverStoretype = null;
        this.mode = 0;
        this.setPort(serverPort);
        if (params != null) {
            Parameters.setFlags(new String[1]);
        }
    }

    public void setClientCertificates(String filename, String password) {
        this.clientFilename = filename;
        this.clientPassword = password;
    }

    public void setClientCertificates(String filename, String password, String type) {
        this.clientFilename = filename;
        this.clientPassword = password;
        this.clientStoretype = type;
    }

    public void setConnectionType(int connectionType) {
        this.mode = connectionType;
    }

    public int getConnectionType() {
        return this.mode;
    }

    public void setSSLContext(SSLContext context) {
        this.context = context;
    }

    public void setServerCertificates(String filename, String password) {
        this.serverFilename = filename;
        this.serverPassword = password;
    }

    public void setServerCertificates(String filename, String password, String type) {
        this.serverFilename = filename;
        this.serverPassword = password;
        this.serverStoretype = type;
    }

    @Override
    public void setProxyAuthentication(String username, String password) {
        this.proxyUsername = username;
        this.proxyPassword = password;
    }

    @Override
    public void setProxyHost(String hostname, int port) {
        this.proxyHostname = hostname;
        this.proxyPort = port;
    }

    @Override
    public void setProxyType(String type) {
        this.proxyType = type;
    }

    @Override
    public void clearProxySettings() {
        this.setProxyAuthentication(null, null);
        this.setProxyHost(null, 1080);
        this.setProxyType(strings[5]);
    }

    // implicit SSL protects the connection before the greeting, STARTTLS upgrades it afterwards
    @Override
    public Smtp connect() throws SmtpException {
        Parameters[] params = getParameters();
        try {
            this.connection = (SyncRawConnection) this.rawConnector().connect();
            ConnectionProtector connectionProtector = this.connectionProtector();
            try {
                // keeps the handler below valid whatever protect() declares
                if (false) {
                    throw (UnknownHostException) null;
                }
                if (this.mode == IMPLICIT_SSL) {
                    connectionProtector.protect(this.connection);
                }
            } catch (UnknownHostException unknownHostException) {
                throw SmtpSsl.unwrap(unknownHostException);
            }
            this.in = new BufferedReader(new InputStreamReader(new SyncRawConnection.ConnectionInputStream(this.connection), strings[7]));
            this.out = new BufferedOutputStream(new SyncRawConnection.ConnectionOutputStream(this.connection));
            this.fireSmtpConnected(this.hostname);
            this.readResponse();
            String address = null;
            try {
                if (this.heloAddress != null && this.heloAddress.trim().length() > 0 && params == null) {
                    address = this.heloAddress;
                } else {
                    address = InetAddress.getLocalHost().getHostAddress();
                }
            } catch (UnknownHostException unknownHostException) {
                address = strings[1];
            }
            try {
                this.writeCommand(this.out, String.valueOf(strings[8]) + address);
                this.readResponse();
            } catch (Exception exception) {
                this.writeCommand(this.out, String.valueOf(strings[0]) + address);
                this.readResponse();
            }
            try {
                if (this.mode == 1) {
                    this.issueCommand(strings[2]);
                    connectionProtector.protect(this.connection);
                    this.in = new BufferedReader(new InputStreamReader(new SyncRawConnection.ConnectionInputStream(this.connection), strings[3]));
                    this.out = new BufferedOutputStream(new SyncRawConnection.ConnectionOutputStream(this.connection));
                    this.writeCommand(this.out, String.valueOf(strings[6]) + address);
                    this.readResponse();
                }
            } catch (UnknownHostException unknownHostException) {
                throw SmtpSsl.unwrap(unknownHostException);
            }
        } catch (Exception exception) {
            if (this.connection != null) {
                try {
                    this.connection.close();
                } catch (Exception ignored) {
                }
            }
            throw new SmtpException(exception.getMessage(), exception);
        }
        if (Parameters.getFlags() == null) {
            SmtpSsl.setParameters(new Parameters[5]);
        }
        return this;
    }

    @Override
    public void disconnect() throws SmtpException {
        synchronized (this) {
            try {
                if (this.out != null) {
                    try {
                        this.writeCommand(this.out, strings[4]);
                        this.readResponse();
                    } finally {
                        this.out = null;
                        this.in = null;
                        this.connection.close();
                        this.connection = null;
                    }
                }
            } catch (Exception exception) {
                throw new SmtpException(exception.getMessage(), exception);
            }
        }
        this.fireSmtpDisconnected(this.hostname);
    }

    private ConnectionProtector connectionProtector() throws Exception {
        SSLContext sslContext = this.sslContext();
        return new SslSocketConnectionProtector(sslContext.getSocketFactory(), null, null, ClientAuthenticationNecessity.NOT_REQUIRED, true, true, null);
    }

    private SSLContext sslContext() throws Exception {
        try {
            if (this.context != null) {
                return this.context;
            }
        } catch (Exception exception) {
            throw SmtpSsl.unwrap(exception);
        }

        KeyStore clientStore;
        try {
            clientStore = TextUtils.isNotEmpty(this.clientFilename) ? KeyStores.load(new File(this.clientFilename), this.clientPassword, this.clientStoretype, null) : null;
        } catch (Exception exception) {
            throw SmtpSsl.unwrap(exception);
        }
        KeyStore serverStore;
        try {
            serverStore = TextUtils.isNotEmpty(this.serverFilename) ? KeyStores.load(new File(this.serverFilename), this.serverPassword, this.serverStoretype, null) : null;
        } catch (Exception exception) {
            throw SmtpSsl.unwrap(exception);
        }
        try {
            try {
                if (clientStore != null && serverStore != null) {
                    return SslContextFactory.contextFor(clientStore, this.clientPassword, serverStore);
                }
            } catch (Exception exception) {
                throw SmtpSsl.unwrap(exception);
            }
            try {
                if (clientStore != null) {
                    return SslContextFactory.contextFor(clientStore, this.clientPassword);
                }
            } catch (Exception exception) {
                throw SmtpSsl.unwrap(exception);
            }
            if (serverStore == null) return SslContextFactory.defaultContext();
            return SslContextFactory.contextFor(KeyStores.certificatesOf(serverStore).toArray(new Certificate[0]));
        } catch (Exception exception) {
            throw SmtpSsl.unwrap(exception);
        }
    }

    private static Exception unwrap(Exception exception) {
        return exception;
    }

    public static void setParameters(Parameters[] parameters) {
        SmtpSsl.parameters = parameters;
    }

    public static Parameters[] getParameters() {
        return parameters;
    }

    static {
        // decodes the string table
        String[] values = new String[9];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0005';
        SmtpSsl.setParameters(null);
        int offset = -1;
        outer:
        while (true) {
            int seed = 46;
            offset++;
            String chunk = packed.substring(offset, offset + chunkLength);
            int stage = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int position = 0;
                int key = seed;
                boolean checkEnd = charCount > 1;
                while (true) {
                    if (checkEnd) {
                        if (charCount <= position) {
                            String decoded = new String(chars).intern();
                            switch (stage) {
                                case 0:
                                    values[count++] = decoded;
                                    if ((offset += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(offset);
                                        break;
                                    }
                                    strings = values;
                                    break outer;
                                default:
                                    values[count++] = decoded;
                                    if ((offset += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(offset);
                                        continue outer;
                                    }
                                    packed = "";
                                    packedLength = "".length();
                                    chunkLength = '\u0006';
                                    offset = -1;
                                    break;
                            }
                            seed = 93;
                            offset++;
                            chunk = packed.substring(offset, offset + chunkLength);
                            stage = 0;
                            break;
                        }
                        checkEnd = false;
                        continue;
                    }
                    int mask = key;
                    char[] target = chars;
                    int targetIndex = position;
                    while (true) {
                        char current = target[targetIndex];
                        int salt;
                        switch (position % 7) {
                            case 0: {
                                salt = 100;
                                break;
                            }
                            case 1: {
                                salt = 19;
                                break;
                            }
                            case 2: {
                                salt = 38;
                                break;
                            }
                            case 3: {
                                salt = 62;
                                break;
                            }
                            case 4: {
                                salt = 75;
                                break;
                            }
                            case 5: {
                                salt = 26;
                                break;
                            }
                            default: {
                                salt = 77;
                            }
                        }
                        target[targetIndex] = (char) (current ^ (mask ^ salt));
                        position++;
                        if (key != 0) {
                            checkEnd = true;
                            break;
                        }
                        mask = key;
                        target = chars;
                        targetIndex = key;
                    }
                }
            }
        }
    }
}
