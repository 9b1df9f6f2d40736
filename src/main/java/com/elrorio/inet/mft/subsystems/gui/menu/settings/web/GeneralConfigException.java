package com.elrorio.inet.mft.subsystems.gui.menu.settings.web;

class GeneralConfigException extends Exception {

    private GeneralConfigException() {
    }

    GeneralConfigException(ConfigExceptionAccess access) {
        this();
    }

}
