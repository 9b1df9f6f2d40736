/*
 * Abstracts the connection to a host: connect and disconnect it, and obtain the SSH transport
 * streams built on it. Every operation can raise SshTransportException.
 */
package com.elrorio.inet.ssh.transport;

public interface SshTransport {
    String getHostName()
            throws SshTransportException;

    void connect()
            throws SshTransportException;

    void disconnect()
            throws SshTransportException;

    SshTransportInputStream getInputStream()
            throws SshTransportException;

    SshTransportOutputStream getOutputStream()
            throws SshTransportException;
}
