/*
 * Provides an IpClient whose byte streams run over an SSH channel instead of a direct socket.
 * connect builds a connection client from the stored connection parameters and user, then opens a
 * channel to the target hostname and port and exposes that channel's streams as input and output.
 * disconnect closes the channel first, then the connection client. The host key verifier from the
 * parameters is installed into the transport configuration at construction, and getHostKeys reads
 * it back from there.
 */
package com.elrorio.inet.ipclientssh;

import com.elrorio.inet.ipclient.IpClient;
import com.elrorio.inet.ipclient.IpClientException;
import com.elrorio.inet.ssh.SshConfiguration;
import com.elrorio.inet.ssh.connection.ConnectionClient;
import com.elrorio.inet.ssh.connection.channels.Channel;
import com.elrorio.inet.ssh.transport.HostKeyVerifier;
import com.elrorio.inet.ssh.util.HostKeyFingerprintVerifier;
import com.elrorio.inet.ssh.util.SshHostKeys;
import com.elrorio.inet.ssh.util.SshParameters;
import com.elrorio.inet.util.ConnectionParameters;
import com.elrorio.inet.ssh.util.User;
import com.elrorio.util.Assert;

import java.net.Socket;

public class IpClientSsh extends IpClient {

    private SshParameters sshParameters;
    private ConnectionClient client;
    private Channel channel;
    /**
     * Window size and maximum packet size passed to openRemoteConnection when each channel is
     * opened.
     */
    private int initialWindowSize = 65535;
    private int maximumPacketSize = 32768;
    private SshConfiguration config = null;

    public IpClientSsh (SshParameters sshParameters,String hostname,int port) {
        this(sshParameters, hostname, port, 0);
    }
    
    public IpClientSsh (SshParameters sshParameters,String hostname, int port,
        int timeout)
    {
        this(sshParameters, hostname, port, timeout, new SshConfiguration());
    }
    
    public IpClientSsh (SshParameters sshParameters,String hostname, int port,
        int timeout, SshConfiguration config)
    {
        super (hostname,port,timeout);
        Assert.notNull(sshParameters);
        Assert.notNull(config);
        this.sshParameters = new SshParameters (sshParameters);
        this.config = config;
        // The given config is changed in place, so a config shared with another client would have
        // its verifier replaced.
        this.config.getTransportConfiguration().setHostKeyVerifier(this.sshParameters.getHostKeyVerifier());
    }

    public synchronized void connect () throws IpClientException {

        try {
            ConnectionParameters params = sshParameters.getConnectionParameters();
            User user = sshParameters.getUser();
            client = config.createConnectionClient(params, user);
            ConnectionParameters connectionParams = new ConnectionParameters (
                hostname,port);
            channel = client.openRemoteConnection(initialWindowSize,
                maximumPacketSize,connectionParams);
            input = channel.getInputStream();
            output = channel.getOutputStream();
            fireIpConnected();
        } catch (Exception e) {
            // Closes a client that was created but never got an open channel, so a failed connect
            // leaves no client behind; once the channel is set, nothing is closed here.
            if (channel == null && client != null) {
                client.close();
                client = null;
            }
            throw new IpClientException (e.getMessage(),e);
        }

    }

    public synchronized void disconnect () throws IpClientException {

        // Connection state is judged only by the channel field, so a second disconnect returns at
        // once.
        if (!isConnected())
            return;
        channel.close();
        channel = null;
        input = null;
        output = null;
        client.close();
        client = null;
        fireIpDisconnected();

    }

    private boolean isConnected () {
        if (channel != null)
            return true;
        else
            return false;
    }

    public Socket getSocket(){
        // Throws NullPointerException when not connected, because channel is then null.
        return channel.getConnection().getTransport().getSocket();
    }
    
    public SshHostKeys getHostKeys() {
        HostKeyVerifier verifier = config.getTransportConfiguration().getHostKeyVerifier();
        // Yields null when the installed verifier is not a HostKeyFingerprintVerifier.
        return verifier instanceof HostKeyFingerprintVerifier ?
            ((HostKeyFingerprintVerifier) verifier).getKeys() : null;
    }

}
