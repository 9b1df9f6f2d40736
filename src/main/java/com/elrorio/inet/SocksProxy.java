package com.elrorio.inet;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * The SocksProxy class implements the Connection2 interface, and can be used as a means of
 * connecting to remote hosts through a proxy server.  Both NO AUTHENTICATION REQUIRED and
 * USERNAME/PASSWORD authentication methods are supported.
 *
 * <p> To use this class, one must first, create the SocksProxy object specifying the hostname
 * and port of the proxy server.  If authentication is required, its credentials must then be
 * set.
 */
public class SocksProxy implements Connection2 {

    /**
     * Default SOCKS port
     */
    private static final int DEFAULT_PORT = 1080;

    private String host;
    private int port;
    private String targetHost;
    private int targetPort;
    private InputStream input;
    private OutputStream output;
    private Socket socket;
    private String username;
    private String password;

    /**
     * Constructs a SocksProxy object from input of the form 'host:port'; the default port
     * is used when no port is given.
     *
     * @param proxyHost String representation of the proxy host/port to connect through; must
     *                  be non-null
     */
    public SocksProxy(String proxyHost) {
        int serverPort = DEFAULT_PORT;
        String serverHost = proxyHost;

        if (proxyHost.indexOf(':') != -1) {
            try {
                // get host name
                serverHost = proxyHost.substring(0, proxyHost.indexOf(':'));
                // get IP port
                serverPort = Integer.parseInt(proxyHost.substring(proxyHost.indexOf(':') + 1));
            } catch (Exception e) {
                // do nothing, use default port value
            }
        }

        host = serverHost;
        port = serverPort;
    }

    /**
     * Constructs the SocksProxy object.  This step must be performed before this
     * SocksProxy can be used to open a connection.
     *
     * @param host String value containing the hostname or IP address of the proxy server;
     *             must be non-null
     * @param port integer value specifying the port on which the proxy server is listening;
     *             must fall within the range of 0 to 65535
     */
    public SocksProxy(String host, int port) {
        this.host = host;
        this.port = port;
    }

    /**
     * Sets the username and password information to be used when authenticating to the
     * proxy server.
     *
     * @param username String value containing the name of the user; must be non-null
     * @param password String value containing the password; must be non-null
     */
    public void setCredentials(String username, String password) {
        this.username = username;
        this.password = password;
    }

    /**
     * Uses a proxy to connect to a remote host.
     *
     * @param sf          proxy SocketFactory to be used when establishing connection to
     *                    proxy server
     * @param host        String value containing the hostname or IP address of the remote
     *                    host; must be non-null
     * @param port        integer value specifying the port on which the remote host is
     *                    listening; must fall within the range of 0 to 65535
     * @param timeout     long value specifying how long before a connection attempt
     *                    timeout occurs; must be >= 0; a value of 0 implies no timeout
     * @throws Exception  if an error occurs
     */
    @Override
    public void connect(ProxySocketFactory sf, String host, int port, long timeout)
            throws Exception {
        targetHost = host;
        targetPort = port;

        try {
            if (sf == null) {
                socket = NetUtil.connect(this.host, this.port, timeout);
                input = socket.getInputStream();
                output = socket.getOutputStream();
            } else {
                socket = sf.connect(this.host, this.port);
                input = sf.getInputStream(socket);
                output = sf.getOutputStream(socket);
            }

            // set the timeout
            if (timeout > 0) {
                socket.setSoTimeout((int) timeout);
            }

            // disable Nagle's Algorithm
            socket.setTcpNoDelay(true);

            // request buffer
            byte[] request = new byte[1024];
            int size = 0;

            // version
            request[size++] = 5;

            // number of authentication methods supported
            request[size++] = 2;

            // authentication methods
            request[size++] = 0x00; // no auth req'd
            request[size++] = 0x02; // username/password auth

            // send request
            output.write(request, 0, size);

            // get response
            input.read(request, 0, 2);

            // process response
            boolean authenticated = false;
            switch (request[1] & 0xff) {
                // no authentication required
                case 0:
                    authenticated = true;
                    break;

                // username/password authentication required
                case 2:

                    // information provided?
                    if (username != null && password != null) {
                        // construct request
                        size = 0;
                        request[size++] = 0x01;
                        byte[] user = username.getBytes(StandardCharsets.UTF_8);
                        request[size++] = (byte) user.length;
                        System.arraycopy(user, 0, request, size, user.length);
                        size += user.length;
                        byte[] pass = password.getBytes(StandardCharsets.UTF_8);
                        request[size++] = (byte) pass.length;
                        System.arraycopy(pass, 0, request, size, pass.length);
                        size += pass.length;

                        // send request
                        output.write(request, 0, size);

                        // get response
                        input.read(request, 0, 2);

                        // authenticated?
                        if (request[1] == 0) {
                            authenticated = true;
                        }
                    }
            }

            // did we fail to authenticate?
            if (!authenticated) {
                try {
                    socket.close();
                } catch (Exception e) {
                }

                // provide a more helpful error message
                throw new Exception(strings[1]);
            }

            // construct connection request
            size = 0;

            // version & command number
            request[size++] = 5;
            request[size++] = 1; // connect command
            request[size++] = 0; // reserved

            // format host into bytes
            byte[] bytes = targetHost.getBytes(StandardCharsets.UTF_8);
            int length = bytes.length;
            request[size++] = 0x03; // address-type is domain name
            request[size++] = (byte) length; // size of host
            System.arraycopy(bytes, 0, request, size, length);
            size += length;

            // format port
            request[size++] = (byte) (targetPort >>> 8);
            request[size++] = (byte) (targetPort & 0xff);

            // send request
            output.write(request, 0, size);

            // read up to and including address-type of server response
            input.read(request, 0, 4);

            // success?
            if (request[1] != 0) {
                try {
                    socket.close();
                } catch (Exception e) {
                }

                // provide a more helpful error message
                throw new Exception(strings[0] + request[1]);
            }

            // next available part of server response depends on address-type
            switch (request[3] & 0xff) {
                case 0x01: // IPv4 address
                    input.read(request, 0, 6);
                    break;

                case 0x03: // domain name address
                    // ignore domain name
                    input.read(request, 0, 1);
                    input.read(request, 0, request[0] + 2);
                    break;

                case 0x04: // IPv6 address
                    input.read(request, 0, 18);
                    break;
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            try {
                // try to close the socket
                if (socket != null) socket.close();
            } catch (Exception ex) {
            }

            throw new Exception(strings[2] + e.toString());
        }
    }

    /**
     * Returns the InputStream that can be used to receive data from the proxy.
     *
     * @return InputStream object
     */
    @Override
    public InputStream getInputStream() {
        return input;
    }

    /**
     * Returns the OutputStream that can be used to send data through the proxy.
     *
     * @return OutputStream object
     */
    @Override
    public OutputStream getOutputStream() {
        return output;
    }

    /**
     * Returns the Socket that is being used to communicate with the proxy.
     *
     * @return Socket object
     */
    @Override
    public Socket getSocket() {
        return socket;
    }

    /**
     * Closes the input, output streams, and socket connection.  This method should
     * always be called when the proxy connection is no longer required.
     */
    @Override
    public void close() {
        // close the streams and socket connection
        try {
            if (input != null) input.close();
            if (output != null) output.close();

            if (socket != null) socket.close();
        } catch (Exception e) {
        }

        // set all to null
        input = null;
        output = null;
        socket = null;
    }

    /**
     * Returns the default SOCKS port.
     *
     * @return default port
     */
    public static int getDefaultPort() {
        return DEFAULT_PORT;
    }

    private final static String[] strings;

    static {
        strings = new String[]{
                decodeString(toCharBuffer("")),
                decodeString(toCharBuffer("")),
                decodeString(toCharBuffer(""))
        };
    }

    private static char[] toCharBuffer(final String input) {
        final char[] r = input.toCharArray();
        if (r.length < 2) {
            r[0] ^= (char) 76;
        }
        return r;
    }

    private static String decodeString(final char[] input) {
        final int n = input.length;
        final char[] r = input;
        for (int i = 0; i < n; ++i) {
            final char key;
            switch (i % 5) {
                case 0:
                    key = (char) 7;
                    break;
                case 1:
                    key = (char) 6;
                    break;
                case 2:
                    key = (char) 68;
                    break;
                case 3:
                    key = (char) 10;
                    break;
                default:
                    key = (char) 76;
                    break;
            }
            final char[] array = r;
            final int n2 = i;
            array[n2] ^= key;
        }
        return new String(r).intern();
    }
}
