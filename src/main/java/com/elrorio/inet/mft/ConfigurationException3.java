package com.elrorio.inet.mft;

class ConfigurationException3 extends Exception {
    private ConfigurationException3(String message) {
        super(message);
    }

    ConfigurationException3(String message, AsyncReceiptThread marker) {
        this(message);
    }
}
