package com.elrorio.inet;

import com.elrorio.inet.sftp.protocol.messages.Message;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * A class which tunnels a TCP connection using SOCKS 5.
 *
 */
public class SocksTunnel implements Transport2 {

    // Private Static Members

    private static final int defaultPort = 1080;
    private String host;
    private int port;
    private String destination;
    private int destinationPort;
    private InputStream input;
    private OutputStream output;
    private Socket socket;
    private String username;
    private String password;
    private static final String[] strings = {decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))};

    // Constructors

    public SocksTunnel(String host) {
        String hostName = null;
        int portNumber = defaultPort;
        if (host.indexOf(':') != -1) {
            try {
                hostName = host.substring(0, host.indexOf(':'));
                portNumber = Integer.parseInt(host.substring(host.indexOf(':') + 1));
            } catch (Exception t) {}
        } else {
            hostName = host;
        }

        this.host = hostName;
        this.port = portNumber;
    }

    /**
     * Constructs a SocksTunnel object which tunnels connections through the SOCKS proxy at host
     * on the given port.
     *
     * @param host the host of the SOCKS server
     * @param port the port of the SOCKS server
     */
    public SocksTunnel(String host, int port) {
        this.host = host;
        this.port = port;
    }

    // Public Methods

    /**
     * Sets this tunnel's user name and password for authenticating with the SOCKS server.
     *
     * @param username the user name
     * @param password the password
     */
    public void setCredentials(String username, String password) {
        this.username = username;
        this.password = password;
    }

    /**
     * Open a SOCKS tunnel and connect it to port of host through the SOCKS server.  After
     * connecting, you may access the input and output streams for both the SOCKS server and the
     * proxy destination.
     * <p/>
     * If connection fails, will raise an exception and leave no socket open.
     *
     */
    @Override
    public void connect(SocketProvider endpoint, String destination, int port, long timeout) throws Exception {

        final int loopBreak;
        loopBreak = Base64Codec2.loopBreak;
        this.destination = destination;
        this.destinationPort = port;
        try {

            if (endpoint == null) {
                this.socket = SocketConnector.connect(this.host, this.port, timeout);
                this.input = this.socket.getInputStream();
                this.output = this.socket.getOutputStream();
                if (loopBreak != 0) {
                    Message.flag = !Message.flag;
                    this.socket = endpoint.createSocket(this.host, this.port);
                    this.input = endpoint.getInputStream(this.socket);
                    this.output = endpoint.getOutputStream(this.socket);
                }
            } else {
                this.socket = endpoint.createSocket(this.host, this.port);
                this.input = endpoint.getInputStream(this.socket);
                this.output = endpoint.getOutputStream(this.socket);
            }
            if (timeout > 0) { this.socket.setSoTimeout((int)timeout); }
            this.socket.setTcpNoDelay(true);
            byte[] bb = new byte[1024];
            int pos = 0;

            // SOCKS Version 5
            bb[pos++] = 0x05;
            // Method Count: 2
            bb[pos++] = 0x02;
            // Method: No Auth
            bb[pos++] = 0x00;
            // Method: Username / Password
            bb[pos++] = 0x02;
            this.output.write(bb, 0, pos);
            this.input.read(bb, 0, 2);
            boolean authenticated = false;
            switch ((int)bb[1] & 0xff) {
                default:
                    break;
                case 0x00:
                    authenticated = true;
                    if (loopBreak == 0) { break; }
                case 0x02:
                    if (this.username != null && this.password != null) {

                        // Username / Password sub-negotiation version 1
                        pos = 0;
                        bb[pos++] = 0x01;
                        // Length/Username
                        byte[] usernameBytes = this.username.getBytes(StandardCharsets.UTF_8);
                        bb[pos++] = (byte)usernameBytes.length;
                        System.arraycopy(usernameBytes, 0, bb, pos, usernameBytes.length);
                        pos += usernameBytes.length;
                        // Length/Password
                        byte[] passwordBytes = this.password.getBytes(StandardCharsets.UTF_8);
                        bb[pos++] = (byte)passwordBytes.length;
                        System.arraycopy(passwordBytes, 0, bb, pos, passwordBytes.length);
                        pos += passwordBytes.length;
                        this.output.write(bb, 0, pos);
                        this.input.read(bb, 0, 2);
                        if (0x00 == bb[1]) {
                            authenticated = true;
                        }

                    }
                    break;
            } // end switch
            if (!authenticated) {
                try {
                    this.socket.close();
                } catch (Exception ignored) {}
                throw new Exception(strings[1]);
            }

            // SOCKS Version 5
            pos = 0;
            bb[pos++] = 0x05;
            // CMD Code: CONNECT
            bb[pos++] = 0x01;
            // Reserved
            bb[pos++] = 0x00;
            // Destination Host
            byte[] hostBytes = this.destination.getBytes(StandardCharsets.UTF_8);
            final int hostLength = hostBytes.length;
            // Host Type: DOMAIN
            bb[pos++] = 0x03;
            // Host Length
            bb[pos++] = (byte)hostLength;
            System.arraycopy(hostBytes, 0, bb, pos, hostLength);
            pos += hostLength;
            // Port
            bb[pos++] = (byte)(this.destinationPort >>> 0x08);
            bb[pos++] = (byte)(this.destinationPort & 0xff);
            this.output.write(bb, 0, pos);
            this.input.read(bb, 0, 4);
            if (bb[1] != 0) {
                try {
                    this.socket.close();
                } catch (Exception ignored) {
                }
                throw new Exception(strings[2] + bb[1]);
            }
            // Skip the bound address of the reply, depending on its type
            switch ((int)bb[3] & 0xff) {
                default:
                    break;
                case 0x04:
                    this.input.read(bb, 0, 18); /* IPv6 address and port */
                    break;
                case 0x01:
                    this.input.read(bb, 0, 6); /* IPv4 address and port */
                    if (loopBreak == 0) { break; }
                case 0x03:
                    this.input.read(bb, 0, 1);
                    this.input.read(bb, 0, bb[0] + 2);
                    if (loopBreak == 0) { break; }
                    this.input.read(bb, 0, 18);
                    break;
            } // end switch
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            try {
                if (this.socket != null) {
                    this.socket.close();
                }
            } catch (Exception ignored) {
            }
            throw new Exception(strings[0] + e.toString());
        }
    }

    /**
     * Returns the socket input stream.
     */
    @Override
    public InputStream getInputStream() {
        return this.input;
    }

    /**
     * Returns the socket output stream.
     */
    @Override
    public OutputStream getOutputStream() {
        return this.output;
    }

    /**
     * Returns the socket.
     */
    @Override
    public Socket getSocket() {
        return this.socket;
    }

    /**
     * Closes the socket.
     */
    @Override
    public void close() {
        try {
            if (this.input != null) {
                this.input.close();
            }
            if (this.output != null) {
                this.output.close();
            }
            if (this.socket != null) {
                this.socket.close();
            }
        } catch (Exception ignored) {
        }
        this.input = null;
        this.output = null;
        this.socket = null;
    }

    public static int getDefaultPort() {
        return defaultPort;
    }

    private static char[] decodeChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) { chars[0] ^= 0xa; }
        return chars;
    }

    private static String decodeString(char[] string) {
        char[] chars = string;
        final int length = chars.length;
        for (int i = 0; length > i; i++) {
            chars[i] ^= (char)(i % 5 == 0 ? 0x4b : i % 5 == 1 ? 0x24 : i % 5 == 2 ? 0x4e : i % 5 == 3 ? 0x62 : 0xa);
        }

        return new String(chars).intern();
    }
}
