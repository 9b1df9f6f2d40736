package com.elrorio.inet.filetransfer;

class ConfigException extends Exception {

    private ConfigException() {
        super();
    }
}
