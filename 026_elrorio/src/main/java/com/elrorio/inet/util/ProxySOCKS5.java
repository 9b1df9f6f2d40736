package com.elrorio.inet.util;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * Socket transport-level SOCKS5 (RFC 1928) proxy.  Note that this version
 * does not support SOCKS forwarding via the BIND and ASSOCIATE commands.
 */

public class ProxySOCKS5
        implements Proxy {

    private static final int DEFAULTPORT = 1080;

    private String proxyHost, host;
    private int proxyPort, port;
    private InputStream in;
    private OutputStream out;
    private Socket socket;
    private String user, passwd;

    /**
     * Creates an instance of ProxySOCKS5.
     *
     * @param proxy the proxy server hosthame or IP address (one must always
     *              include a ":port" specification, otherwise the default
     *              SOCKS5 port number of 1080 is used).
     */

    public ProxySOCKS5(String proxy) {
        int p = DEFAULTPORT;
        String h = proxy;

        if (proxy.indexOf(':') != -1) {
            try {
                h = proxy.substring(0, proxy.indexOf(':'));
                p = Integer.parseInt(proxy.substring(proxy.indexOf(':') + 1));
            } catch (Exception e) {
            }
        }

        proxyHost = h;
        proxyPort = p;
    }

    /**
     * Creates an instance of ProxySOCKS5.
     *
     * @param proxyHost the proxy server hostname or IP address
     * @param proxyPort the proxy server port number
     */

    public ProxySOCKS5(String proxyHost,
                       int proxyPort) {
        this.proxyHost = proxyHost;
        this.proxyPort = proxyPort;
    }

    /**
     * Set the proxy server password authentication username and
     * password.
     *
     * @param user   the username of the user
     * @param passwd the password of the user
     */

    public void setUserPasswd(String user,
                              String passwd) {
        this.user = user;
        this.passwd = passwd;
    }

    /**
     * Establishes a connection to the specified destination and port
     * via the SOCKS5 proxy server.
     *
     * @param sf       the socket factory
     * @param destHost the destination host name or IP address
     * @param destPort the destination port number
     * @param to       the timeout in milliseconds, used only if positive
     * @throws Exception if failed to establish a connection to the
     *                   destination server
     */

    @Override
    public void connect(SocketFactory sf,
                        String destHost,
                        int destPort,
                        long to)
            throws Exception {
        boolean b = false;
        int i;
        host = destHost;
        port = destPort;

        try {
            if (sf == null) {
                socket = Util.createSocket(proxyHost, proxyPort, to);
                in = socket.getInputStream();
                out = socket.getOutputStream();
            } else {
                socket = sf.createSocket(proxyHost, proxyPort);
                in = sf.getInputStream(socket);
                out = sf.getOutputStream(socket);
            }

            if (to > 0) {
                socket.setSoTimeout((int) to);
            }

            socket.setTcpNoDelay(true);
            byte[] buf = new byte[1024];
            i = 0;
            buf[i++] = 5;
            buf[i++] = 2;
            buf[i++] = 0;  // no authentication
            buf[i++] = 2;  // username/password

            out.write(buf, 0, i);
            in.read(buf, 0, 2);

            switch (buf[1] & 0xff) {
                case 0:     // no authentication required
                    b = true;
                    break;

                case 2:     // user/password
                    if (user == null || passwd == null) {
                        break;
                    }

                    i = 0;
                    buf[i++] = 1;
                    buf[i++] = (byte) user.length();
                    System.arraycopy(user.getBytes(StandardCharsets.UTF_8), 0, buf, i, user.length());
                    i += user.length();
                    buf[i++] = (byte) passwd.length();
                    System.arraycopy(passwd.getBytes(StandardCharsets.UTF_8), 0, buf, i, passwd.length());
                    i += passwd.length();
                    out.write(buf, 0, i);
                    in.read(buf, 0, 2);

                    if (buf[1] == 0) {
                        b = true;
                    }

                    break;

                default:
                    // no viable authentication mechanism found
                    break;
            }

            if (!b) {
                try {
                    socket.close();
                } catch (Exception e) {
                }

                throw new Exception(messages[2]);
            }

            i = 0;
            buf[i++] = 5;

            // primitive support for forwarding
            // i.e. only outflow supported
            buf[i++] = 1;  // CONNECT
            buf[i++] = 0;  // Reserved, must be 0x00
            byte[] h = destHost.getBytes(StandardCharsets.UTF_8);
            int j = h.length;
            buf[i++] = 3;  // address type == DOMAINNAME
            buf[i++] = (byte) j;
            System.arraycopy(h, 0, buf, i, j);
            i += j;
            buf[i++] = (byte) (destPort >>> 8);
            buf[i++] = (byte) (destPort & 0xff);

            out.write(buf, 0, i);
            in.read(buf, 0, 4);

            if (buf[1] != 0) {
                try {
                    socket.close();
                } catch (Exception e) {
                }

                throw new Exception(messages[0] + buf[1]);
            }

            switch (buf[3] & 0xff) {
                case 1:
                    in.read(buf, 0, 6);
                    break;
                case 3:
                    in.read(buf, 0, 1);
                    in.read(buf, 0, buf[0] + 2);
                    break;
                case 4:
                    in.read(buf, 0, 18);
                    break;
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            try {
                if (socket != null) {
                    socket.close();
                }
            } catch (Exception ee) {
            }

            throw new Exception(messages[1] + e.toString());
        }
    }

    /**
     * Returns the SOCKS input stream if one was set.
     *
     * @return the SOCKS input stream, or null if none is set
     */

    @Override
    public InputStream getInputStream() {
        return (in);
    }

    /**
     * Returns the SOCKS output stream if one was set.
     *
     * @return the SOCKS output stream, or null if none is set
     */

    @Override
    public OutputStream getOutputStream() {
        return (out);
    }

    /**
     * Returns underlying socket for this connection.
     *
     * @return the underlying socket for this connection
     */

    @Override
    public Socket getSocket() {
        return (socket);
    }

    /**
     * Closes the SOCKS connection to the destination host or
     * server.
     */

    @Override
    public void close() {
        try {
            if (in != null) {
                in.close();
            }

            if (out != null) {
                out.close();
            }

            if (socket != null) {
                socket.close();
            }
        } catch (Exception e) {
        }

        in = null;
        out = null;
        socket = null;
    }

    /**
     * Get the default method port number.
     *
     * @return the default method port number
     */

    public static int getDefaultPort() {
        return (DEFAULTPORT);
    }

    private static final String[] messages;

    static {
        // decodes the message table
        String[] strings = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 28;
        int offset = -1;

        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int j = 0;

            do {
                int mask;

                switch (j % 7) {
                    case 0:
                        mask = 3;
                        break;
                    case 1:
                        mask = 94;
                        break;
                    case 2:
                        mask = 125;
                        break;
                    case 3:
                        mask = 44;
                        break;
                    case 4:
                        mask = 67;
                        break;
                    case 5:
                        mask = 1;
                        break;
                    default:
                        mask = 122;
                        break;
                }

                chars[j] = (char) (chars[j] ^ (119 ^ mask));
                j++;
            } while (j < chars.length);

            strings[count++] = new String(chars).intern();

            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }

            break;
        }

        messages = strings;
    }

}
