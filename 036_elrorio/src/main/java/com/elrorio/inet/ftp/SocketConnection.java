package com.elrorio.inet.ftp;

import com.elrorio.inet.util.ServerSocketUtil;
import com.elrorio.inet.util.TimedSocket;
import com.elrorio.util.IoUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

/**
 * This class represents the underlying connection used by the Client as a transport mechanism.
 */
public class SocketConnection implements FtpConnection {

    private Socket socket;
    private ServerSocket serverSocket;
    private boolean compression = false;
    private DeflaterOutputStream deflater = null;
    private InflaterInputStream inflater = null;
    private int sendBufferSize = -1;
    private int receiveBufferSize = -1;

    private static final String[] strings;

    static {
        // the string table is stored XOR-encoded and decoded once on class load
        String[] encoded = {"", "", "", "", "", "", "", "", "", ""};
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            int position = 0;
            do {
                int key;
                switch (position % 5) {
                case 0:
                    key = 44;
                    break;
                case 1:
                    key = 89;
                    break;
                case 2:
                    key = 13;
                    break;
                case 3:
                    key = 53;
                    break;
                default:
                    key = 32;
                }
                chars[position] = (char) (chars[position] ^ key);
                position++;
            } while (position < chars.length);
            decoded[index] = new String(chars).intern();
        }
        strings = decoded;
    }


    /**
     * Prepares the connection to accept an incoming connection on a socket
     * bound to a port in the given ranged, timing out if no connection is
     * established before the specified timeout expires.
     */
    @Override
    public void prepareIncoming(ServerSocketUtil.PortRange portRange, int soTimeout) throws FtpException {
        ensureNotOpen();
        try {
            serverSocket = ServerSocketUtil.createServerSocket(portRange);
            serverSocket.setSoTimeout(soTimeout);
        } catch (Exception e) {
            throw new FtpException(e.getMessage(), e);
        }
    }

    /**
     * Returns the server socket used
     *
     * @return server socket
     */
    public ServerSocket getServerSocket() {
        return serverSocket;
    }

    /**
     * Returns the socket used
     *
     * @return socket
     */
    public Socket getSocket() {
        return socket;
    }

    /**
     * Opens the connection to receive an incoming connection
     */
    public void openIncoming(int soTimeout, int soLinger, boolean keepAlive) throws FtpException {
        checkServerSocketBound();
        ensureNotOpen();
        try {
            socket = serverSocket.accept();
            socket.setReuseAddress(true);
            socket.setSoTimeout(soTimeout);
            socket.setKeepAlive(keepAlive);

            if (soLinger > 0) {
                socket.setSoLinger(true, soLinger);
            } else {
                socket.setSoLinger(false, 0);
            }
        } catch (IOException ioException) {
            throw new FtpException(ioException.getMessage(), ioException);
        }
    }

    @Override
    public void openIncoming(int soTimeout, int soLinger) throws FtpException {
        checkServerSocketBound();
        ensureNotOpen();
        try {
            socket = serverSocket.accept();
            socket.setReuseAddress(true);
            socket.setSoTimeout(soTimeout);

            if (soLinger > 0) {
                socket.setSoLinger(true, soLinger);
            } else {
                socket.setSoLinger(false, 0);
            }
        } catch (IOException ioException) {
            throw new FtpException(ioException.getMessage(), ioException);
        }
    }

    /**
     * Opens the connection by establishing a connection to a port on the
     * remote server
     */
    @Override
    public void openOutgoing(String host, int port, int socketTimeout, int soLinger, boolean keepAlive) throws FtpException {
        ensureNotOpen();
        try {
            socket = TimedSocket.getSocket(host, port, socketTimeout, sendBufferSize, receiveBufferSize);
            socket.setReuseAddress(true);
            socket.setSoTimeout(socketTimeout);
            socket.setKeepAlive(keepAlive);

            if (soLinger > 0) {
                socket.setSoLinger(true, soLinger);
            } else {
                socket.setSoLinger(false, 0);
            }
        } catch (Exception exception) {
            throw new FtpException(exception.getMessage(), exception);
        }
    }

    public void openOutgoing(String host, int port, int socketTimeout, int soLinger) throws FtpException {
        ensureNotOpen();
        try {
            socket = TimedSocket.getSocket(host, port, socketTimeout, sendBufferSize, receiveBufferSize);
            socket.setReuseAddress(true);
            socket.setSoTimeout(socketTimeout);

            if (soLinger > 0) {
                socket.setSoLinger(true, soLinger);
            } else {
                socket.setSoLinger(false, 0);
            }
        } catch (Exception exception) {
            throw new FtpException(exception.getMessage(), exception);
        }
    }

    @Override
    public void openOutgoing(String host, int port, int socketTimeout, boolean keepAlive, int linger, String proxyHost, int proxyPort, String proxyUser, String proxyPassword, String proxyHandler) throws FtpException {
        ensureNotOpen();
        try {
            socket = TimedSocket.getSocket(host, port, socketTimeout, proxyHost, proxyPort, proxyUser, proxyPassword, proxyHandler);
            socket.setReuseAddress(true);
            socket.setSoTimeout(socketTimeout);
            socket.setKeepAlive(keepAlive);

            if (linger > 0) {
                socket.setSoLinger(true, linger);
            } else {
                socket.setSoLinger(false, 0);
            }
        } catch (Exception exception) {
            throw new FtpException(exception.getMessage(), exception);
        }
    }

    public void openOutgoing(String host, int port, int socketTimeout, int linger, String proxyHost, int proxyPort, String proxyUser, String proxyPassword, String proxyHandler) throws FtpException {
        ensureNotOpen();
        try {
            socket = TimedSocket.getSocket(host, port, socketTimeout, proxyHost, proxyPort, proxyUser, proxyPassword, proxyHandler);
            socket.setReuseAddress(true);
            socket.setSoTimeout(socketTimeout);

            if (linger > 0) {
                socket.setSoLinger(true, linger);
            } else {
                socket.setSoLinger(false, 0);
            }
        } catch (Exception exception) {
            throw new FtpException(exception.getMessage(), exception);
        }
    }

    /**
     * Closes the connection
     */
    @Override
    public void close() {
        closeStreams();
        closeServerSocket();
        closeSocket();
    }

    /**
     * Checks if the connection is open
     */
    @Override
    public boolean isOpen() {
        return socket != null;
    }

    /**
     * Returns the input stream of the underlying socket connection.
     */
    @Override
    public InputStream getInputStream() throws FtpException {
        ensureOpen();
        try {
            if (compression) {
                inflater = new InflaterInputStream(socket.getInputStream());
                return inflater;
            } else {
                return socket.getInputStream();
            }
        } catch (IOException ioException) {
            throw new FtpException(ioException.getMessage());
        }
    }

    /**
     * Returns the output stream of the underlying socket connection.
     */
    @Override
    public OutputStream getOutputStream() throws FtpException {
        ensureOpen();
        try {
            if (compression) {
                deflater = new DeflaterOutputStream(socket.getOutputStream());
                return deflater;
            } else {
                return socket.getOutputStream();
            }
        } catch (IOException ioException) {
            throw new FtpException(ioException.getMessage());
        }
    }

    /**
     * Returns the address of the local host
     */
    @Override
    public String getHost() {
        try {
            return InetAddress.getLocalHost().getHostAddress();
        } catch (UnknownHostException exception) {
            return "";
        }
    }

    /**
     * Turns compression on or off for the data socket connection
     */
    @Override
    public void setCompression(boolean value) {
        this.compression = value;
    }

    @Override
    public void setSendBufferSize(int sendBufferSize) {
        this.sendBufferSize = sendBufferSize;
    }

    @Override
    public void setReceiveBufferSize(int receiveBufferSize) {
        this.receiveBufferSize = receiveBufferSize;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(strings[5]);
        sb.append(socket);
        sb.append(strings[2]).append(serverSocket);
        sb.append(strings[4]).append(compression);
        sb.append(strings[3]).append(deflater);
        sb.append(strings[6]).append(inflater);
        sb.append(strings[7]).append(sendBufferSize);
        sb.append(strings[8]).append(receiveBufferSize);
        sb.append('}');
        return sb.toString();
    }

    private void closeServerSocket() {
        IoUtils.closeQuietly(serverSocket);
        serverSocket = null;
    }

    private void closeSocket() {
        IoUtils.closeQuietly(socket);
        socket = null;
    }

    private void closeStreams() {
        IoUtils.closeQuietly(deflater);
        deflater = null;

        IoUtils.closeQuietly(inflater);
        inflater = null;
    }

    private void checkServerSocketBound() {
        if (serverSocket == null) {
            throw new IllegalStateException(strings[1]);
        }
    }

    private void ensureOpen() {
        if (!isOpen()) {
            throw new IllegalStateException(strings[0]);
        }
    }

    private void ensureNotOpen() {
        if (isOpen()) {
            throw new IllegalStateException(strings[9]);
        }
    }

}
