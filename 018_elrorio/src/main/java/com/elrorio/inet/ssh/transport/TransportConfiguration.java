/*
 * Holds the settings for an SSH transport: the logging level and output stream, whether MAC and
 * server key signatures are checked, the identification parts (banner, protocol and software
 * versions, comments), a shared key map, the algorithm factory and the host key verifier. Factory
 * methods turn the current settings into objects: createLogger builds an SshLogger from the level
 * and stream, and createProtocolVersion builds a ProtocolVersion from the four identification
 * strings. The logger, algorithm factory and host key verifier setters reject null through
 * Checks.checkNotNull, while the string setters accept any value.
 */
package com.elrorio.inet.ssh.transport;

import com.elrorio.Checks;
import com.elrorio.LogLevel;
import com.elrorio.inet.ssh.util.HostKeyVerifier;

import java.io.PrintStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class TransportConfiguration {

    private LogLevel loggerLevel = LogLevel.DEFAULT;
    private PrintStream loggerStream = System.out;
    private boolean macChecked = true;
    private boolean serverKeySignatureChecked = true;
    private String banner = "";
    /**
     * The defaults for protocolVersion and softVersion come from the static decodedStrings table,
     * which is filled during class initialization and so exists before any instance field
     * initializer runs.
     */
    private String protocolVersion = decodedStrings[0];
    private String softVersion = decodedStrings[1];
    private String comments = "";
    /**
     * Collections.synchronizedMap serializes single calls such as get and put across threads;
     * getKeys returns this same instance, so a caller that iterates it must synchronize on the map
     * itself.
     */
    private final Map keys = Collections.synchronizedMap(new HashMap());
    private AlgorithmFactory algorithmFactory = null;
    /**
     * Starts as a NullHostKeyVerifier, so a verifier is present even when the caller never sets
     * one.
     */
    private HostKeyVerifier hostKeyVerifier = new NullHostKeyVerifier();

    public TransportConfiguration() {
    // Uses the factory's default settings; the other constructor passes the cipher name, hash name
    // and buffer size on to the factory instead.
    algorithmFactory=new AlgorithmFactory();
 	}

    public TransportConfiguration(String cipherString, String hashString, int bufferSize) {
        algorithmFactory = new AlgorithmFactory(cipherString, hashString, bufferSize);
    }

    public LogLevel getLoggerLevel() {
        return loggerLevel;
    }

    public void setLoggerLevel(LogLevel loggerLevel) {
        Checks.checkNotNull(loggerLevel);
        this.loggerLevel = loggerLevel;
    }

    public PrintStream getLoggerStream() {
        return loggerStream;
    }

    public void setLoggerStream(PrintStream loggerStream) {
        Checks.checkNotNull(loggerStream);
        this.loggerStream = loggerStream;
    }

    /**
     * Each call builds a new SshLogger from the level and stream current at that moment, so later
     * setter calls do not change loggers already created.
     */
    public SshLogger createLogger() {
        return new SshLogger(loggerLevel, loggerStream);
    }

    /**
     * checkMac and checkServerKeySignature are each overloaded: the no-argument form reads the
     * flag and the boolean form sets it, and both flags start true.
     */
    public boolean checkMac() {
        return macChecked;
    }

    public void checkMac(boolean macChecked) {
        this.macChecked = macChecked;
    }

    public boolean checkServerKeySignature() {
        return serverKeySignatureChecked;
    }

    public void checkServerKeySignature(boolean b) {

        this.serverKeySignatureChecked = b;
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

    public void setProtocolVersion(String protocolVersion) {
        this.protocolVersion = protocolVersion;
    }

    public String getSoftVersion() {
        return softVersion;
    }

    public void setSoftVersion(String softVersion) {
        this.softVersion = softVersion;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    /**
     * Reads the four identification fields at call time, so set them before calling this.
     */
    public ProtocolVersion createProtocolVersion() {
        return new ProtocolVersion(banner, protocolVersion, softVersion, comments);
    }

    public Map getKeys() {
        return keys;
    }

    public AlgorithmFactory getAlgorithmFactory() {
        return algorithmFactory;
    }

    public void setAlgorithmFactory(AlgorithmFactory algorithmFactory) {
        Checks.checkNotNull(algorithmFactory);
        this.algorithmFactory = algorithmFactory;
    }

    public HostKeyVerifier getHostKeyVerifier() {
        return hostKeyVerifier;
    }

    public void setHostKeyVerifier(HostKeyVerifier hostKeyVerifier) {
        Checks.checkNotNull(hostKeyVerifier);
        this.hostKeyVerifier = hostKeyVerifier;
    }

    // Decodes an encoded string constant with a repeating five-value XOR key.
    private static String xorDecode(char[] chars) {
        for (int i = 0, chars_length = chars.length; i < chars_length; i++) {
            chars[i] ^= ((i % 5) == 0) ? 83 : (((i % 5) == 1) ? 36 : (((i % 5) == 2) ? 51 : (((i % 5) == 3) ? 90 : 41)));
        }
        return new String(chars).intern();
    }

    private static char[] toCharArrayXor(String string) {
        char[] result = string.toCharArray();
        if (result.length < 2) {
            result[0] ^= 41;
        }
        return result;
    }

     private static final String[] decodedStrings = new String[]{xorDecode(toCharArrayXor("")), xorDecode(toCharArrayXor(""))};
}
