package com.elrorio.inet.popssh;

import com.elrorio.inet.ipclientssh.IpClientSsh;
import com.elrorio.inet.pop.Pop;
import com.elrorio.inet.pop.PopException;
import com.elrorio.inet.ssh.util.SshParameters;

import java.io.BufferedInputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

/**
 * The PopSsh class represents a POP session over an SSH tunnel.
 *
 * @see com.elrorio.inet.pop.Pop
 */
public class PopSsh extends Pop {
    /**
     * Creates an instance of PopSsh with no default username, hostname, or password settings. POP defaults for port, authentication mode, and timeout are assigned.
     */
    public PopSsh() {
        super();
    }

    /**
     * Creates an instance of PopSsh with the specified hostname, username, and password. POP defaults for port, authentication mode, and timeout are assigned.
     * @param hostname Hostname of POP server.
     * @param username Username to authenticate.
     * @param password Password to authenticate.
     */
    public PopSsh(String hostname, String username,
                  String password) {
        super(hostname, username, password);
    }

    /**
     * Creates an instance of PopSsh with the specified SSH parameters, and hostname, username, and password. POP defaults for port, authentication mode, and timeout are assigned.
     * @param hostname Hostname of POP server.
     * @param username Username to authenticate.
     * @param password Password to authenticate.
     */
    public PopSsh(SshParameters sshParameters, String hostname, String username,
                  String password) {
        super(hostname, username, password);
        this.sshParameters = sshParameters;
    }

    /**
     * Connects to the POP server or throws a PopException. A connection with the POP server is first established and then authenticated with the POP server using the authentication specified by the <code>authMode</code> bean property. Registered PopConnectListeners are notified with the connectPerformed event.
     */
    public void connect() throws PopException {
        try {
            // sshParameters must be set through the constructor or setSshParameters before
            // connecting; the POP session then runs over this client's streams.
            sshClient = new IpClientSsh(sshParameters, hostname, port, timeout);
            sshClient.connect();
            in = new BufferedInputStream(sshClient.getInputStream());
            out = new PrintWriter(new OutputStreamWriter(sshClient.getOutputStream()));
            // The greeting line is read before login and handed to both login methods.
            String banner = readLine(in);
            debug(banner);
            // authMode 1 selects APOP login
            if (authMode == 1) {
                // Any authMode other than 1 uses loginPASS.
                loginAPOP(banner);
            } else {
                loginPASS(banner);
            }
            firePopConnected();
        } catch (Exception e) {
            // Any failure, including a failed login, is wrapped with its message and original
            // exception, and listeners do not get the connected event.
            if (sshClient != null) {
                try {
                    sshClient.disconnect();
                } catch (Exception ignored) {
                }
            }
            throw new PopException(e.getMessage(), e);
        }
    }

    /**
     * Disconnects from the POP server or throws a PopException. Registered PopConnectListeners are notified with the disconnectPerformed event.
     */
    public void disconnect() throws PopException {
        try {
            // QUIT and the SSH disconnect run under the instance lock, so the QUIT is sent before
            // the tunnel closes.
            synchronized (this) {
                try {
                    issueCommand("QUIT");
                } finally {
                    sshClient.disconnect();
                }
            }
        } catch (NullPointerException npe) {
            // A client that was never connected leaves sshClient null, and this is reported as
            // already disconnected.
            throw new PopException("POP client already disconnected");
        } catch (Exception e) {
            throw new PopException(e.getMessage(), e);
        } finally {
            // Streams are cleared and listeners notified even when QUIT or the disconnect fails.
            out = null;
            in = null;
            firePopDisconnected();
        }
    }

    public SshParameters getSshParameters() {
        return sshParameters;
    }

    public void setSshParameters(SshParameters parameters) {
        this.sshParameters = parameters;
    }

    private SshParameters sshParameters;
    private IpClientSsh sshClient;
}
