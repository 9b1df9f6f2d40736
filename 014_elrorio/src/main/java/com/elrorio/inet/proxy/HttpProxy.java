package com.elrorio.inet.proxy;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * This class implements a connection via an HTTP proxy. If connection to proxy fails or proxy has denied access to host an exception
 * will be thrown. No automated authentication is supported. If Basic user/password authentication required you can call setCredentials() to set Basic
 * authentication credentials. Set them right after constructing HttpProxy, before calling connect().
 */
public class HttpProxy implements com.elrorio.inet.proxy.Proxy {
    private String host;
    private int port;
    private String targetHost;
    private int targetPort;
    private InputStream input;
    private OutputStream output;
    private Socket socket;
    private String username;
    private String password;
    private static int defaultPort = 80;

    private static final String[] texts;

    static {
        char[][] encoded = new char[7][];
        encoded[6] = "".toCharArray();
        encoded[5] = "".toCharArray();
        encoded[4] = "".toCharArray();
        encoded[3] = "".toCharArray();
        encoded[2] = "".toCharArray();
        encoded[1] = "".toCharArray();
        encoded[0] = "".toCharArray();

        String[] strings = new String[7];
        for (int i = 0; i < encoded.length; i++) {
            char[] chars = encoded[i];
            for (int j = 0; j < chars.length; j++) {
                switch (j % 5) {
                    case 0: chars[j] = (char)(chars[j] ^ 0x4f); break;
                    case 1: chars[j] = (char)(chars[j] ^ 0x5f); break;
                    case 2: chars[j] = (char)(chars[j] ^ 0x73); break;
                    case 3: chars[j] = (char)(chars[j] ^ 0x65); break;
                    default: chars[j] = (char)(chars[j] ^ 0x5c); break;
                }
            }
            strings[i] = new String(chars).intern();
        }
        texts = strings;
    }

    /**
     * Creates HttpProxy instance from a host[:port] string
     */
    public HttpProxy(String hostPort) {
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
     * Creates HttpProxy instance that points to host on specified port
     */
    public HttpProxy(String host, int port) {
        this.host = host;
        this.port = port;
    }

    /**
     * Sets Basic credentials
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
            output.write((texts[1] + targetHost + "" + targetPort + texts[6]).getBytes());
            if (username != null && password != null) {
                byte[] b = (username + "" + password).getBytes();
                b = SocketHelper.encode(b, 0, b.length);
                output.write(texts[4].getBytes());
                output.write(b);
                output.write(texts[3].getBytes());
            }
            output.write(texts[3].getBytes());
            output.flush();

            // Read the status line up to CRLF
            int r = 0;
            StringBuffer str = new StringBuffer();
            while(!(r<0)) {
                r = input.read();
                if (r != '\r') {
                    str.append((char)r);
                    continue;
                }
                r = input.read();
                if (r == '\n') {
                    break;
                }
            }
            if (r < 0) {
                throw new IOException();
            }

            String s = str.toString();
            String error = texts[0];
            int code = -1;
            try {
                int s1 = s.indexOf(' ');
                int s2 = s.indexOf(' ', s1+1);
                code = Integer.parseInt(s.substring(s1+1, s2));
                error = s.substring(s2+1);
            } catch (Exception ignore) { }
            if (code != 200) {
                throw new IOException(texts[5] + error);
            }
            // Skip response headers until an empty line
            while(true) {
                int count = 0;
                while(!(r<0)) {
                    r = input.read();
                    if (r != '\r') {
                        count++;
                        continue;
                    }
                    r = input.read();
                    if (r == '\n') {
                        break;
                    }
                }
                if (r < 0) {
                    throw new IOException();
                }
                if (count == 0) {
                    break;
                }
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            try {
                if (socket != null) {
					socket.close();
				}
            } catch (Exception ignore) {}
            throw new Exception(texts[2] + e.toString());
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

    /**
     * Returns default http proxy port (80)
     */
    public static int getDefaultPort() {
        return defaultPort;
    }
}
