package com.elrorio.inet.proxy;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * This class implements a connection via SOCKS Proxy Protocol Version 5. This class supports No Authentication and
 * User/Password Authentication.
 */
public class Socks5Proxy implements com.elrorio.inet.proxy.Proxy {
    private static final byte SOCKS5_VER  	     = (byte)0x05;
    private static final byte SOCKS5_CON  	     = (byte)0x01;
    private static final byte SOCKS5_IPV4        = (byte)0x01;
    private static final byte SOCKS5_DOMAINNAME  = (byte)0x03;
    private static final byte SOCKS5_IPV6        = (byte)0x04;
    private static final byte SOCKS5_NO_AUTH     = (byte)0x00;
    private static final byte SOCKS5_USER_PASS   = (byte)0x02;

    private String host;
    private int port;
    private String targetHost;
    private int targetPort;
    private InputStream input;
    private OutputStream output;
    private Socket socket;
    private String username;
    private String password;
    private static int defaultPort = 1080;

    private static final String[] texts;

    static {
        char[][] encoded = new char[3][];
        encoded[2] = "".toCharArray();
        encoded[1] = "".toCharArray();
        encoded[0] = "".toCharArray();

        String[] strings = new String[3];
        for (int i = 0; i < encoded.length; i++) {
            char[] chars = encoded[i];
            for (int j = 0; j < chars.length; j++) {
                switch (j % 5) {
                    case 0: chars[j] = (char)(chars[j] ^ 0x78); break;
                    case 1: chars[j] = (char)(chars[j] ^ 0x62); break;
                    case 2: chars[j] = (char)(chars[j] ^ 0x77); break;
                    case 3: chars[j] = (char)(chars[j] ^ 0x30); break;
                    default: chars[j] = (char)(chars[j] ^ 0x1f); break;
                }
            }
            strings[i] = new String(chars).intern();
        }
        texts = strings;
    }

    /**
     * Creates Socks5Proxy instance from a host[:port] string
     */
    public Socks5Proxy(String hostPort) {
        String host = hostPort;
        int port = defaultPort;
        if (hostPort.indexOf(':') != -1) {
            try {
                host = hostPort.substring(0, hostPort.indexOf(':'));
                port = Integer.parseInt(hostPort.substring(hostPort.indexOf(':') + 1));
            } catch (Exception ignore) {
            }
        }
        this.host = host;
        this.port = port;
    }

    /**
     * Creates Socks5Proxy instance that points to host on specified port
     */
    public Socks5Proxy(String host, int port) {
        this.host = host;
        this.port = port;
    }

    /**
     * Sets User/Password credentials
     */
    public void setCredentials(String username, String password) {
        this.username = username;
        this.password = password;
    }

    /**
     * Opens socket and performs proxy handshake.
     */
    public void connect(com.elrorio.inet.proxy.ProxyTransport transport, String targetHost, int targetPort, long connectTimeout) throws Exception {
        this.targetHost = targetHost;
        this.targetPort = targetPort;
        try {
            if (transport == null) {
                socket = SocketHelper.openSocket(host, port, connectTimeout);
                input = socket.getInputStream();
                output = socket.getOutputStream();
            } else {
				socket = transport.openSocket(host, port);
				input = transport.getInputStream(socket);
				output = transport.getOutputStream(socket);
			}
            if (connectTimeout > 0) {
                socket.setSoTimeout((int)connectTimeout);
            }
            socket.setTcpNoDelay(true);
            byte[] b = new byte[1024];
            int m = 0;
            b[m++] = SOCKS5_VER;
            b[m++] = (byte)2;
            b[m++] = SOCKS5_NO_AUTH;
            b[m++] = SOCKS5_USER_PASS;
            output.write(b,0,m);
            input.read(b,0,2);
            int mode = b[1]&0xff;
            switch (mode) {
                case 2:
                    if (username != null && password != null) {
                        int n = 0;
                        //Username/password subnegotiation version
                        b[n++] = (byte)0x01;
                        //Send length of username
                        b[n++] = (byte)username.length();
                        //Send username
                        System.arraycopy(username.getBytes(), 0, b, n, username.length());
                        n += username.length();
                        //Send length of password
                        b[n++] = (byte)password.length();
                        //Send password
                        System.arraycopy(password.getBytes(), 0, b, n, password.length());
                        n += password.length();
                        output.write(b, 0, n);
                        input.read(b,0,2);
                        if (b[1] == 0x00) {
                            break;
                        }
                    }
                    mode = -1;
                    break;
                case 0:
                    break;
                case 1:
                case 3:
                default:
                    mode = -1;
            }
            if (mode < 0) {
                try {
                    socket.close();
                } catch (Exception ignore) { }
                throw new Exception(texts[2]);
            }
            int m2 = 0;
            //Send CONNECT command
            b[m2++] = SOCKS5_VER;
            b[m2++] = SOCKS5_CON;
            b[m2++] = 0x00;
            //Send address parameters
            byte[] t = targetHost.getBytes();
            int mt = t.length;
            b[m2++] = SOCKS5_DOMAINNAME;
            b[m2++] = (byte)mt;
            System.arraycopy(t, 0, b, m2, mt);
            m2 += mt;
            //Send port parameter
            b[m2++] = (byte)(targetPort >>> 8);
            b[m2++] = (byte)(targetPort & 0xff);
            output.write(b,0,m2);
            input.read(b,0,4);
            if (b[1] != 0x00) {
                try {
                    socket.close();
                } catch (Exception ignore) { }
                throw new Exception(texts[0] + b[1]);
            }
            mode = b[3]&0xff;
            switch (mode) {
                case SOCKS5_IPV4:
                    input.read(b,0,6); //Read IPv4 address and port
                    break;
                case SOCKS5_IPV6:
                    input.read(b,0,18); //Read IPv6 address and port
                    break;
                case SOCKS5_DOMAINNAME:
                    //Read length of domain name
                    input.read(b,0,1);
                    input.read(b,0,b[0]+2); //Read domain name and port
                    break;
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            try {
                if (socket != null) {
					socket.close();
				}
            } catch (Exception ignore) { }
            throw new Exception(texts[1] + e.toString());
        }
    }

    /**
     * Returns proxy input stream
     */
    public InputStream getInputStream() {
        return input;
    }

    /**
     * Returns proxy output stream
     */
    public OutputStream getOutputStream() {
        return output;
    }

    /**
     * Returns proxy socket
     */
    public Socket getSocket() {
        return socket;
    }

    /**
     * Closes proxy connection
     */
    public void close() {
        try {
            if (input != null) {
				input.close();
			}
            if (output != null) {
				output.close();
			}
            if (socket != null) {
				socket.close();
			}
        } catch (Exception ignore) { }
        input = null;
        output = null;
        socket = null;
    }

    public static int getDefaultPort() {
        return defaultPort;
    }
}
