/*
 * Holds the host, port, password, connection timeout and debug flag used to reach the management
 * interface, and compares bindings through InetTools. The constructors assign fields directly, so
 * only the setters run the Assert checks. The no-argument form yields localhost, port 10880, an
 * empty password, timeout 0 and debug off. The copy constructor reads the fields of another
 * instance, so passing null fails there.
 */
package com.elrorio.inet.mft.management.common;

import com.elrorio.inet.util.connection.InetTools;
import com.elrorio.util.Assert;

/**
 * Configuration of the management interface.
 */
public class ManagerConfiguration {

    //------------------------------------------------------------------------------------------------------------------
    // Fields
    //------------------------------------------------------------------------------------------------------------------

    private String host;
    private int port;
    private String password;
    private long connectionTimeout;
    /**
     * Persisted by ManagerConfigurationFile under the "log" key.
     */
    private boolean debug;

    //------------------------------------------------------------------------------------------------------------------
    // Methods
    //------------------------------------------------------------------------------------------------------------------

    public ManagerConfiguration(String host, int port, String password, long connectionTimeout, boolean debug) {
        this.host = host;
        this.port = port;
        this.password = password;
        this.connectionTimeout = connectionTimeout;
        this.debug = debug;
    }

    public ManagerConfiguration() {
        this("localhost", 10880, "", 0, false);
    }

    public ManagerConfiguration(ManagerConfiguration config) {
        this(
                config.host,
                config.port,
                config.password,
                config.connectionTimeout,
                config.debug
        );
    }

    //------------------------------------------
    // Accessors
    //------------------------------------------

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        Assert.notNull(host);

        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        // Accepts 1 through 65535 inclusive; 0 or 65536 fail the assertion and the field keeps its
        // old value.
        Assert.inRangeInclusive(port, 1, 65535, "bad port value");

        this.port = port;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        Assert.notNull(password);

        this.password = password;
    }

    public long getConnectionTimeout() {
        return connectionTimeout;
    }

    public void setConnectionTimeout(long connectionTimeout) {
        // Zero is allowed and is the default; only negative values are rejected.
        Assert.greaterOrEqual(connectionTimeout, 0, "bad value");

        this.connectionTimeout = connectionTimeout;
    }

    public boolean getDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    //------------------------------------------
    // Operational
    //------------------------------------------

    public boolean isSameBinding(ManagerConfiguration config) {
        // Compares only host and port with the other configuration; password, timeout and debug
        // play no part. A null argument fails on the field access.
        return InetTools.sameBinding(host, port, config.host, config.port);
    }
}
