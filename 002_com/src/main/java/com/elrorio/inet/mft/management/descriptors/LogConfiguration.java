package com.elrorio.inet.mft.management.descriptors;

import java.util.Map;

/**
 * This Class is responsible for parsing, representing, and customizing Log configuration settings.
 */
public class LogConfiguration implements Configuration {

    public static final String VERBOSE = "verbose";

    private boolean verbose;

    /**
     * Constructs a LogConfiguration object.
     *
     * @param isVerbose if true verbose mode is set to "ON" for logging
     */
    public LogConfiguration(boolean isVerbose) {
        setVerbose(isVerbose);
    }

    /**
     * Constructs a LogConfiguration object with the given log configuration.
     *
     * @param logConfiguration log configuration
     */
    public LogConfiguration(LogConfiguration logConfiguration) {
        this(logConfiguration.getVerbose());
    }

    /**
     * Constructs a LogConfiguration object with the given log configuration and attributes.
     *
     * @param logConfiguration log configuration
     * @param attributes attributes
     */
    public LogConfiguration(LogConfiguration logConfiguration, Map attributes) {
        // Starts from a copy of the given configuration, which must be non-null, then overrides
        // verbose only when the map holds the key. A null map or missing key keeps the copied
        // value. A non-Boolean value raises ClassCastException.
        this(logConfiguration);

        if (attributes == null) {
            return;
        }

        Boolean isVerbose = (Boolean) attributes.get(VERBOSE);
        if (isVerbose != null) {
            setVerbose(isVerbose);    
        }
    }

    /**
     * Constructs a LogConfiguration object.
     */
    public LogConfiguration() {

    }

    /**
     * Checks if verbose mode is set to "ON" for logging.
     *
     * @return true if verbose mode is set to "ON" for logging
     */
    public boolean getVerbose() {
        return verbose;
    }

    /**
     * Sets log verbosity.
     *
     * @param verbose if true verbose mode is set to ON for logging
     */
    public void setVerbose(boolean verbose) {
        this.verbose = verbose;
    }

}
