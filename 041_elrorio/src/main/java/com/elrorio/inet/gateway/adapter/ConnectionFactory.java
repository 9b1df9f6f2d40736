package com.elrorio.inet.gateway.adapter;

import com.elrorio.inet.SmtpClient;
import com.elrorio.inet.SmtpConnection;
import com.elrorio.inet.gateway.operation.email.EmailServiceConfiguration.ConnectionType;
import com.elrorio.util.net.TransportAddress;

 public class ConnectionFactory {
    private static final String errorPrefix;
    static {
        // Decodes the error message prefix.
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 60;
                    break;
                case 1:
                    mask = 76;
                    break;
                case 2:
                    mask = 119;
                    break;
                case 3:
                    mask = 116;
                    break;
                case 4:
                    mask = 114;
                    break;
                case 5:
                    mask = 14;
                    break;
                default:
                    mask = 1;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (101 ^ mask));
            index++;
        } while (index < chars.length);
        errorPrefix = new String(chars).intern();
    }

    private ConnectionFactory() {
    }

    static public SmtpConnection create(ConnectionType ssl, TransportAddress address) throws Exception {
        try {
            switch (ConnectionTypeMap.indexMap[ssl.ordinal()]) {
                case 1:
                    return createPlainConnection(address);
                case 2:
                    return createSslConnection(address);
                case 3:
                    return createStartTlsConnection(address);
                default:
                    throw new IllegalArgumentException(errorPrefix + ssl);
            }
        } catch (Exception e) {
            throw unwrap(e);
        }
    }

    static public SmtpConnection createPlainConnection(TransportAddress address) {
        SmtpConnection connection = new SmtpConnection(address.getHost());
        connection.setPort(address.getPort());
        return connection;
    }

    static public SmtpConnection createSslConnection(TransportAddress address) {
        SmtpClient sslConnection = new SmtpClient(address.getHost(), address.getPort());
        sslConnection.setMode(0);
        return sslConnection;
    }

    static public SmtpConnection createStartTlsConnection(TransportAddress address) {
        SmtpClient startTlsConnection = new SmtpClient(address.getHost(), address.getPort());
        startTlsConnection.setMode(1);
        return startTlsConnection;
    }

    // Returns the given exception unchanged.
    private static Exception unwrap(Exception e) {
        return e;
    }
}
