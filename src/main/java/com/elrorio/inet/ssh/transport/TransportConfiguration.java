/*
 * Holds the mutable settings a Transport reads in its constructor: algorithm factory, protocol
 * version parts, logger level and stream, MAC checking and host key verifier. Defaults are logging
 * off to System.out, MAC and server key signature checks on, protocol 2.0, software 1.0, empty
 * banner and comments, a new AlgorithmFactory and a NullHostKeyVerifier. Setters for object values
 * reject null through Assert, while the string setters and boolean switches accept any value.
 */
package com.elrorio.inet.ssh.transport;

import com.elrorio.inet.ssh.ServiceFactory;
import com.elrorio.util.Assert;
import com.elrorio.util.Logger;

import java.io.PrintStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class TransportConfiguration {
    private Logger.Level loggerLevel;
    private PrintStream loggerStream;
    private boolean checkMac;
    private boolean checkServerKeySignature;
    private String banner;
    private String protocolVersion;
    private String softVersion;
    private String comments;
    private final Map keys;
    private ServiceFactory factory;
    private AlgorithmFactory algFactory;
    private HostKeyVerifier hostKeyVerifier;

    public TransportConfiguration() {
        this.loggerLevel = Logger.Level.OFF;
        this.loggerStream = System.out;
        this.checkMac = true;
        this.checkServerKeySignature = true;
        this.banner = "";
        this.protocolVersion = "2.0";
        this.softVersion = "1.0";
        this.comments = "";
        // Collections.synchronizedMap lets the map from getKeys be shared across threads, but
        // iterating it still needs the caller to lock on the map.
        this.keys = Collections.synchronizedMap(new HashMap());
        // getFactory returns null until setFactory is called.
        this.factory = null;
        this.algFactory = new AlgorithmFactory();
        this.hostKeyVerifier = new NullHostKeyVerifier();
    }

    public Logger.Level getLoggerLevel() {
        return this.loggerLevel;
    }

    public void setLoggerLevel(Logger.Level loggerLevel) {
        Assert.notNull(loggerLevel);
        this.loggerLevel = loggerLevel;
    }

    public PrintStream getLoggerStream() {
        return this.loggerStream;
    }

    public void setLoggerStream(PrintStream stream) {
        Assert.notNull(stream);
        this.loggerStream = stream;
    }

    /**
     * Builds a new Logger from the current level and stream on each call, so later changes do not
     * reach a Transport already constructed.
     */
    public Logger createLogger() {
        return new Logger(this.loggerLevel, this.loggerStream);
    }

    public boolean checkMac() {
        return this.checkMac;
    }

    public void checkMac(boolean value) {
        this.checkMac = value;
    }

    public boolean checkServerKeySignature() {
        return checkServerKeySignature;
    }

    public void checkServerKeySignature(boolean value) {
        this.checkServerKeySignature = value;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public String getProtocolVersion() {
        return protocolVersion;
    }

    public void setProtocolVersion(String version) {
        this.protocolVersion = version;
    }

    public String getSoftVersion() {
        return softVersion;
    }

    public void setSoftVersion(String version) {
        this.softVersion = version;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    /**
     * Builds a fresh ProtocolVersion from banner, protocol version, software version and comments
     * as they stand, including null if a string setter was given null.
     */
    public ProtocolVersion createProtocolVersion() {
        return new ProtocolVersion(this.banner, this.protocolVersion, this.softVersion, this.comments);
    }

    public Map getKeys() {
        return this.keys;
    }

    public ServiceFactory getFactory() {
        return this.factory;
    }

    public void setFactory(ServiceFactory factory) {
        Assert.notNull(factory);
        this.factory = factory;
    }

    public AlgorithmFactory getAlgorithmFactory() {
        return this.algFactory;
    }

    public void setAlgorithmFactory(AlgorithmFactory factory) {
        Assert.notNull(factory);
        this.algFactory = factory;
    }

    public HostKeyVerifier getHostKeyVerifier() {
        return this.hostKeyVerifier;
    }

    public void setHostKeyVerifier(HostKeyVerifier verifier) {
        Assert.notNull(verifier);
        this.hostKeyVerifier = verifier;
    }
}
