package com.elrorio.inet.ftpclient;

import com.elrorio.inet.ftp2.FtpException;
import com.elrorio.inet.util.ServerSocketUtil;

import java.net.ServerSocket;
import java.net.Socket;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocket;

@SuppressWarnings({"HardCodedStringLiteral", "ConstantNamingConvention"})
class ActiveDataChannel implements DataChannel {

    private final ServerSocket serverSocket;
	final FtpConnection owner;

    /**
     * Creates an {@link ActiveDataChannel} listening on a port from the given range.
     *
     * @param owner the control connection
     * @param minPort minimum port number
     * @param maxPort maximum port number
     * @param implicitSsl if {@code true} an SSL server socket is used
     * @param sslContext context for the SSL server socket
     * @throws com.elrorio.inet.ftp2.FtpException if an I/O error occurs
     */
    public ActiveDataChannel(FtpConnection owner, int minPort, int maxPort, boolean implicitSsl, SSLContext sslContext) throws FtpException {
		this.owner = owner;
        try {
            if (!implicitSsl) {
                serverSocket = ServerSocketUtil.createServerSocket(new ServerSocketUtil.PortRange(minPort, maxPort));
            } else {
                serverSocket = ServerSocketUtil.createServerSocket(sslContext.getServerSocketFactory(), new ServerSocketUtil.PortRange(minPort, maxPort));
                ((SSLServerSocket)serverSocket).setUseClientMode(true);
            }
            applySoTimeout();
        }
        catch (Exception e) {
			throw new FtpException(e.getMessage(), e);
		}
    }

    private void applySoTimeout() throws FtpException {
        try {
            serverSocket.setSoTimeout(FtpConnection.getSession(owner).getTimeout());
        }
		catch (Exception e) {
			throw new FtpException(e.getMessage(), e);
		}
    }

    /**
     * Sends the command and accepts the data connection from the server.
     *
     * @param command the command to be sent to the server
     * @return socket for the data connection
     * @throws com.elrorio.inet.ftp2.FtpException if an I/O error occurs
     */
	public Socket acceptConnection(String command)
    throws FtpException {
		owner.writeCommand(command);
		try {
			try {
                Socket clientSocket = serverSocket.accept();
				if (clientSocket instanceof SSLSocket) {
					((SSLSocket)clientSocket).startHandshake();
				}
				return clientSocket;
			}
            catch (Exception e) {
                throw new FtpException(e.getMessage(), e);
            }
		}
		finally {
			owner.readReply();
		}
	}

    public int getLocalPort() {
        return serverSocket.getLocalPort();
    }

	public void closeServer() {
		try {
            serverSocket.close();
		} catch (Exception e) {
			// ignore
		}
    }
}
