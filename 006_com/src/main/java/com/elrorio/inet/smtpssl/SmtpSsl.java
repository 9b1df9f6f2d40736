package com.elrorio.inet.smtpssl;

import com.elrorio.inet.smtp.Smtp;
import com.elrorio.inet.smtp.SmtpException;
import com.elrorio.util.Parameters;
import com.elrorio.util.TextUtil;
import com.elrorio.util.io.BufferedOutputStream;
import com.elrorio.util.keystore.KeyStoreUtil;
import com.elrorio.util.net.connection.ConnectionProtector;
import com.elrorio.util.net.connection.SyncRawConnection;
import com.elrorio.util.net.socket.ClientAuthenticationNecessity;
import com.elrorio.util.net.socket.SslSocketConnectionProtector;
import com.elrorio.util.net.ssl.SslContextFactory;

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

    private int mode;
    private SSLContext context;
    private String clientFilename;
    private String clientPassword;
    private String clientStoretype;
    private String serverFilename;
    private String serverPassword;
    private String serverStoretype;

    private static String[] strings;
    private static final String[] constants;

    static {
        String[] decoded = new String[9];
        setStrings(new String[4]);
        int count = decode(decoded, 0, "", '\b', 114);
        decode(decoded, count, "", '\u0005', 84);
        constants = decoded;
    }

    public SmtpSsl(String hostname) {
        this(hostname, DEFAULT_PORT);
    }

    public SmtpSsl(String hostname, int port) {
        super(hostname);
        String[] marker = getStrings();
        clientFilename = null;
        clientPassword = null;
        clientStoretype = null;
        serverFilename = null;
        serverPassword = null;
        serverStoretype = null;
        context = null;
        mode = IMPLICIT_SSL;
        setPort(port);
        if (marker == null) {
            Parameters.setMarker(new int[1]);
        }
    }

    public void setClientCertificates(String clientFilename, String clientPassword) {
        this.clientFilename = clientFilename;
        this.clientPassword = clientPassword;
    }

    public void setClientCertificates(String clientFilename, String clientPassword, String clientStoretype) {
        this.clientFilename = clientFilename;
        this.clientPassword = clientPassword;
        this.clientStoretype = clientStoretype;
    }

    public void setConnectionType(int mode) {
        this.mode = mode;
    }

    public int getConnectionType() {
        return mode;
    }

    public void setSSLContext(SSLContext context) {
        this.context = context;
    }

    public void setServerCertificates(String serverFilename, String serverPassword) {
        this.serverFilename = serverFilename;
        this.serverPassword = serverPassword;
    }

    public void setServerCertificates(String serverFilename, String serverPassword, String serverStoretype) {
        this.serverFilename = serverFilename;
        this.serverPassword = serverPassword;
        this.serverStoretype = serverStoretype;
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
        setProxyType(constants[3]);
    }


    @Override
    public Smtp connect() throws SmtpException {
        String[] marker = getStrings();
        try {
            connection = (SyncRawConnection) rawConnector().connect();
            ConnectionProtector protector = connectionProtector();

            if (mode == IMPLICIT_SSL) {
                protector.protect(connection);
            }

            in = new BufferedReader(new InputStreamReader(new SyncRawConnection.ConnectionInputStream(connection), constants[6]));
            out = new BufferedOutputStream(new SyncRawConnection.ConnectionOutputStream(connection));
            fireSmtpConnected(hostname);
            readResponse();

            String address = this.heloAddress;
            if ((address == null) || (address.trim().length() <= 0) || (marker == null)) {
                try {
                    address = InetAddress.getLocalHost().getHostAddress();
                } catch (UnknownHostException e) {
                    address = constants[1];
                }
            }

            try {
                writeCommand(out, constants[7] + address);
                readResponse();
            } catch (Exception e) {
                writeCommand(out, constants[4] + address);
                readResponse();
            }

            if (mode == STARTTLS) {
                issueCommand(constants[0]);
                protector.protect(connection);
                in = new BufferedReader(new InputStreamReader(new SyncRawConnection.ConnectionInputStream(connection), constants[8]));
                out = new BufferedOutputStream(new SyncRawConnection.ConnectionOutputStream(connection));
                writeCommand(out, constants[5] + address);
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

        if (Parameters.getMarker() != null) {
            setStrings(new String[2]);
        }
        return this;
    }

    @Override
    public void disconnect() throws SmtpException {
        try {
            if (out != null) {
                try {
                    writeCommand(out, constants[2]);
                    readResponse();
                } finally {
                    out = null;
                    in = null;
                    connection.close();
                    connection = null;
                }
            }
        } catch (Exception e) {
            throw new SmtpException(e.getMessage(), e);
        }

        fireSmtpDisconnected(hostname);

    }

    private ConnectionProtector connectionProtector() throws Exception {
        SSLContext context = sslContext();
        return new SslSocketConnectionProtector(context.getSocketFactory(), null, null, ClientAuthenticationNecessity.NOT_REQUIRED, true, true, null);
    }

    private SSLContext sslContext() throws Exception {
        if (context != null) {
            return context;
        }

        KeyStore clientKeyStore = null;
        KeyStore serverKeyStore = null;

        if (TextUtil.isNotBlank(clientFilename)) {
            File file = new File(clientFilename);
            clientKeyStore = KeyStoreUtil.loadKeyStoreFile(file, clientPassword, clientStoretype, null);
        }

        if (TextUtil.isNotBlank(serverFilename)) {
            File file = new File(serverFilename);
            serverKeyStore = KeyStoreUtil.loadKeyStoreFile(file, serverPassword, serverStoretype, null);
        }

        if ((clientKeyStore != null) && (serverKeyStore != null)) {
            return SslContextFactory.contextFor(clientKeyStore, clientPassword, serverKeyStore);
        }

        if (clientKeyStore != null) {
            return SslContextFactory.contextFor(clientKeyStore, clientPassword);
        }

        if (serverKeyStore != null) {
            return SslContextFactory.contextFor(KeyStoreUtil.getCertificates(serverKeyStore).toArray(new Certificate[0]));
        }

        return SslContextFactory.defaultContext();
    }

    public static void setStrings(String mthstring[])
    {
        strings = mthstring;
    }

    public static String[] getStrings()
    {
        return strings;
    }

    // Decodes the length-prefixed segments of the blob into target from index on; returns the next free index
    private static int decode(String[] target, int index, String blob, int length, int key) {
        int[] mask = {44, 126, 70, 89, 80, 125, 92};
        int position = 0;
        while (true) {
            char[] chars = blob.substring(position, position + length).toCharArray();
            int i = 0;
            do {
                chars[i] = (char) (chars[i] ^ (key ^ mask[i % 7]));
                i++;
            } while (i < chars.length);
            target[index++] = new String(chars).intern();
            position += length;
            if (position >= blob.length()) {
                return index;
            }
            length = blob.charAt(position);
            position++;
        }
    }
}
