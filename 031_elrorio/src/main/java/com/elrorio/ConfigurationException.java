package com.elrorio;

class ConfigurationException extends RuntimeException {

    private ConfigurationException() {
    }

    private ConfigurationException(String message) {
        super(message);
    }

    ConfigurationException(String format, Token token) {
        this(format);
    }
}
