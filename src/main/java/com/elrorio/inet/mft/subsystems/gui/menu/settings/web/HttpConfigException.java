package com.elrorio.inet.mft.subsystems.gui.menu.settings.web;

class HttpConfigException extends Exception {

    private HttpConfigException() {
    }

    HttpConfigException(ConfigExceptionAccess access) {
        this();
    }
    
}
