package com.elrorio.inet.mft.subsystems.gui.menu.settings.web;

class HttpsConfigException extends Exception {

    private HttpsConfigException() {
    }

    HttpsConfigException(ConfigExceptionAccess access) {
        this();
    }

}
