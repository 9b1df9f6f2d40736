/*
 * Holds the settings used to build SFTP clients and builds them. The instance initializer supplies
 * defaults, both constructors register the client classes for protocol versions 0 to 4, and the
 * logger setters also forward to the SSH configuration. createClient opens an SSH connection that
 * carries an "sftp" subsystem request, then picks a client class from the version map, using
 * either the fixed target version or a negotiated one. Any failure closes the connection. The
 * nested SftpLogger writes SFTP-tagged log lines.
 */
package com.elrorio.inet.sftp;

import com.elrorio.inet.file.JFileSystem;
import com.elrorio.inet.file.JavaFileSystem;
import com.elrorio.inet.sftp.fsecure.FsecureClient;
import com.elrorio.inet.sftp.v2.SftpClient2;
import com.elrorio.inet.sftp.v3.SftpClient3;
import com.elrorio.inet.sftp.v4.SftpClient4;
import com.elrorio.inet.ssh.AdaptiveSessionRequest;
import com.elrorio.inet.ssh.SessionRequest;
import com.elrorio.inet.ssh.SshConfiguration;
import com.elrorio.inet.ssh.SshStandaloneConnector;
import com.elrorio.inet.ssh.StraightSessionRequest;
import com.elrorio.inet.ssh.SubsystemRequest;
import com.elrorio.inet.ssh.authentication.AuthenticationException;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.inet.ssh.util.User;
import com.elrorio.inet.util.ConnectionParameters;
import com.elrorio.inet.util.connection.Connection;
import com.elrorio.inet.util.connection.Connector;
import com.elrorio.util.Assert;
import com.elrorio.util.Logger;

import java.io.PrintStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class SftpConfiguration {

    /**
     * Defaults copied into every new instance by the instance initializer; setWindowSize and
     * setPacketSize replace them.
     */
    private static final long DEFAULT_WINDOW_SIZE = 65312;
    private static final int DEFAULT_PACKET_SIZE = 32368;
    /**
     * Sentinel for targetClientVersion meaning negotiate: try DEFAULT_VERSION first, then the
     * version the server reports.
     */
    public static final int USE_SERVER_VERSION = -1;
    private static final SshUint32 DEFAULT_VERSION = new SshUint32(3);
    private SshConfiguration sshConfig = null;
    private Logger.Level loggerLevel = Logger.Level.OFF;
    private PrintStream loggerStream = System.out;
    private String workingDir;
    private JFileSystem fileSystem;
    private Map extensions;
    private long windowSize;
    private int packetSize;
    /**
     * Maps SshUint32 version keys to SftpClient implementation classes; each lookup, add or remove
     * builds a new SshUint32 from the int version, and the map is synchronized because those
     * methods are not.
     */
    private final Map clients = Collections.synchronizedMap(new HashMap());
    private int targetClientVersion = USE_SERVER_VERSION;
    private boolean useAdaptiveConnection = false;
    /**
     * Applied to every created client through setCharset.
     */
    private String serverCharset = "UTF-8";
    private boolean startSubsystemReplyNeeded = false;

    {
        // The instance initializer runs before either constructor body, so both constructors start
        // from these defaults.
        workingDir = ".";
        fileSystem = JavaFileSystem.getInstance();
        extensions = new HashMap();
        windowSize = DEFAULT_WINDOW_SIZE;
        packetSize = DEFAULT_PACKET_SIZE;
    }

    public SftpConfiguration(SshConfiguration sshConfig) {
        this.sshConfig = sshConfig;
        addClientVersion(0, FsecureClient.class);
        addClientVersion(1, SftpClient.class);
        addClientVersion(2, SftpClient2.class);
        addClientVersion(3, SftpClient3.class);
        addClientVersion(4, SftpClient4.class);
    }

    public SftpConfiguration() {
        sshConfig = new SshConfiguration();
        addClientVersion(0, FsecureClient.class);
        addClientVersion(1, SftpClient.class);
        addClientVersion(2, SftpClient2.class);
        addClientVersion(3, SftpClient3.class);
        addClientVersion(4, SftpClient4.class);
    }

    public Logger.Level getLoggerLevel() {
        return loggerLevel;
    }

    /**
     * Also pushes the level into the SSH configuration so both layers log at the same level; this
     * needs sshConfig to be non-null.
     */
    public void setLoggerLevel(Logger.Level loggerLevel) {
        sshConfig.setLoggerLevel(loggerLevel);
        this.loggerLevel = loggerLevel;
    }

    public PrintStream getLoggerStream() {
        return loggerStream;
    }

    public void setLoggerStream(PrintStream loggerStream) {
        sshConfig.setLoggerStream(loggerStream);
        this.loggerStream = loggerStream;
    }

    public SftpLogger createLogger() {
        return new SftpLogger(loggerLevel, loggerStream);
    }

    public SshConfiguration getSshConfiguration() {
        return sshConfig;
    }

    public void setSshConfig(SshConfiguration sshConfig) {
        Assert.notNull(sshConfig);
        this.sshConfig = sshConfig;
    }

    public String getWorkingDirectory() {
        return workingDir;
    }

    public void setWorkingDir(String workingDir) {
        Assert.notNull(workingDir);
        this.workingDir = workingDir;
    }

    public JFileSystem getFileSystem() {
        return fileSystem;
    }

    public void setFileSystem(JFileSystem fileSystem) {
        this.fileSystem = fileSystem;
    }

    /**
     * Returns a copy, so changes to the returned map do not affect this configuration;
     * setExtensions copies its argument the same way.
     */
    public Map getExtensions() {
        return new HashMap(extensions);
    }

    public void setExtensions(Map extensions) {
        Assert.notNull(extensions);
        this.extensions = new HashMap(extensions);
    }

    public long getWindowSize() {
        return windowSize;
    }

    public void setWindowSize(int windowSize) {
        this.windowSize = windowSize;
    }

    public int getPacketSize() {
        return packetSize;
    }

    public void setPacketSize(int packetSize) {
        this.packetSize = packetSize;
    }

    public void addClientVersion(int version, Class clientClass) {
        Assert.notNull(clientClass);
        clients.put(new SshUint32(version), clientClass);
    }

    public void removeClientVersion(int version) {
        clients.remove(new SshUint32(version));
    }

    public boolean containsClientVersion(int version) {
        return clients.containsKey(new SshUint32(version));
    }

    public boolean getUseAdaptiveConnection() {
        return useAdaptiveConnection;
    }

    public void setUseAdaptiveConnection(boolean useAdaptiveConnection) {
        this.useAdaptiveConnection = useAdaptiveConnection;
    }

    public String getServerCharset() {
        return serverCharset;
    }

    public void setServerCharset(String value) {
        Assert.isValidString(value);
        serverCharset = value;
    }

    public boolean isStartSubsystemReplyNeeded() {
        return startSubsystemReplyNeeded;
    }

    public void setStartSubsystemReplyNeeded(boolean value) {
        startSubsystemReplyNeeded = value;
    }

    /**
     * Builds an adaptive or straight session request from the current window and packet sizes,
     * wraps it in an "sftp" subsystem request and opens the connection through a standalone SSH
     * connector. With USE_SERVER_VERSION it tries version 3. If building that client throws
     * BadVersionException, it closes the connection, opens a second one and builds a client for
     * the version the server reported: for example, a server at 4 gets the class registered for 4,
     * by default SftpClient4.
     */
    public synchronized SftpClient createClient(ConnectionParameters conParams, User user) throws SftpException {
        Connection connection = null;

        SessionRequest sessionRequest;
        if (this.useAdaptiveConnection) {
            sessionRequest = new AdaptiveSessionRequest(windowSize, packetSize);
        } else {
            sessionRequest = new StraightSessionRequest(windowSize, packetSize);
        }

        Connector connector = new SshStandaloneConnector(sshConfig, conParams, user, new SubsystemRequest(sessionRequest, "sftp", startSubsystemReplyNeeded));
        try {
            connection = connector.openConnection();
            if (targetClientVersion != USE_SERVER_VERSION) {
                return createClient(targetClientVersion, connection);
            } else {
                try {
                    return createClient(DEFAULT_VERSION.intValue(), connection);
                } catch (BadVersionException e) {
                    connection.close();
                    connection = connector.openConnection();
                    return createClient(e.getServerVersion(), connection);
                }
            }
        } catch (AuthenticationException re) {
            if (connection != null) {
                connection.close();
            }
            throw new SftpAuthenticationException(conParams.getHost(), user.getName());
        } catch (Exception e) {
            if (connection != null) {
                connection.close();
            }
            // For an SftpException, the cause from getException is kept rather than the
            // SftpException itself, while the message still comes from the caught exception.
            Exception e1 = null;
            if (e instanceof SftpException) {
                e1 = ((SftpException) e).getException();
            } else {
                e1 = e;
            }
            throw new SftpException(e.getMessage(), e1);
        }
    }

    /**
     * Looks up the class registered for the version, lets SftpClient.create build the client over
     * the connection with this configuration, then applies the server charset.
     */
    private SftpClient createClient(int version, Connection connection) throws SftpException {
        Class clientClass = (Class) clients.get(new SshUint32(version));
        SftpClient ret = SftpClient.create(clientClass, connection, this);
        ret.setCharset(this.serverCharset);
        return ret;
    }

    public int getTargetClientVersion() {
        return targetClientVersion;
    }

    /**
     * Any explicit version must already be registered or the assertion fails; USE_SERVER_VERSION
     * is always accepted.
     */
    public void setTargetClientVersion(int version) {
        if (version != USE_SERVER_VERSION) {
            Assert.isTrue(containsClientVersion(version), "bad client version: " + version);
        }

        this.targetClientVersion = version;
    }

    /**
     * A Logger with fixed "[SFTP]" prefixes for lifecycle, packet and error events; createLogger
     * builds one from the configured level and stream.
     */
    public static class SftpLogger extends Logger {

        public SftpLogger(Level level, PrintStream printer) {
            super(level, printer);
        }

        public SftpLogger(PrintStream printer) {
            super(printer);
        }

        public void started() {
            info("[SFTP] client started");
        }

        public void closed() {
            info("[SFTP] client closed");
        }

        public void packetSent(SftpPacket packet) {
            // Returns early when the configured level sorts after INFO, so the packet's string
            // form is not built when it would not be logged.
            if (getLevel().compareTo(Level.INFO) > 0) {
                return;
            }
            info("[SFTP] packet sent: " + packet);
        }

        public void packetReceived(SftpPacket packet) {
            if (getLevel().compareTo(Level.INFO) > 0) {
                return;
            }
            info("[SFTP] packet received: " + packet);
        }

        public void error(Throwable e) {
            error("[SFTP] error.", e);
        }
    }
}
