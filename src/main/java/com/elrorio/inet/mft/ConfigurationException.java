package com.elrorio.inet.mft;

/**
 * Configuration exception
 */

class ConfigurationException extends Exception {

    //~ Constructors -----------------------------------------------------------

    private ConfigurationException() {
    }

    ConfigurationException(ConstructorAccess access) {
        this();
    }
}
