package com.elrorio.inet.ftps;

import com.elrorio.inet.ftp.FtpException;
import com.elrorio.inet.util.GlobalState;
import com.elrorio.inet.util.ServerSockets;

import java.net.ServerSocket;
import java.net.Socket;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocket;

class FtpsClient$ActiveConnector
implements FtpsClient$DataConnector {
    private final ServerSocket serverSocket;
    final FtpsClient ftpsClient;

    private FtpsClient$ActiveConnector(FtpsClient ftpsClient, GlobalState globalState, boolean secure, SSLContext sslContext) throws FtpException {
        int flow = Ftps.flowState;
        this.ftpsClient = ftpsClient;
        try {
            ServerSocket socket = null;
            if (flow == 0) {
                if (!secure) {
                    socket = ServerSockets.create(globalState);
                    if (flow != 0) {
                        socket = ServerSockets.createWithFactory(sslContext.getServerSocketFactory(), globalState);
                        ((SSLServerSocket)socket).setUseClientMode(true);
                    }
                } else {
                    socket = ServerSockets.createWithFactory(sslContext.getServerSocketFactory(), globalState);
                    ((SSLServerSocket)socket).setUseClientMode(true);
                }
            } else {
                ((SSLServerSocket)socket).setUseClientMode(true);
            }
            this.serverSocket = socket;
            this.applyTimeout();
            return;
        }
        catch (Exception exception) {
            throw new FtpException(exception.getMessage(), exception);
        }
    }

    private void applyTimeout() throws FtpException {
        try {
            this.serverSocket.setSoTimeout(FtpsClient.getSettings(this.ftpsClient).getTimeout());
            return;
        }
        catch (Exception exception) {
            throw new FtpException(exception.getMessage(), exception);
        }
    }

    @Override
    public Socket openConnection(String command) throws FtpException {
        this.ftpsClient.sendCommand(command);
        try {
            try {
                Socket accepted = this.serverSocket.accept();
                Socket socket = accepted;
                if (Ftps.flowState == 0) {
                    if (socket instanceof SSLSocket) {
                        SSLSocket sslSocket = (SSLSocket)accepted;
                        FtpsClient.configureSocket(this.ftpsClient, sslSocket);
                        sslSocket.startHandshake();
                    }
                    socket = accepted;
                }
                return socket;
            }
            catch (Exception exception) {
                throw new FtpException(exception.getMessage(), exception);
            }
        }
        finally {
            this.ftpsClient.readResponse();
        }
    }

    public int getLocalPort() {
        return this.serverSocket.getLocalPort();
    }

    @Override
    public void close() {
        try {
            this.serverSocket.close();
        }
        catch (Exception exception) {
            // ignored
        }
    }

    FtpsClient$ActiveConnector(FtpsClient ftpsClient, GlobalState globalState, boolean secure, SSLContext sslContext, FtpsClient$AccessMarker accessMarker) throws FtpException {
        this(ftpsClient, globalState, secure, sslContext);
    }
}
