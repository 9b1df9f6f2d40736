package com.elrorio.inet.mft;

class ConfigurationException2 extends Exception {

    private ConfigurationException2(String message) {
        super(message);
    }

}
