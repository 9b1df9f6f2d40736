package com.elrorio.inet.mft.subsystems.gui.menu.settings.failover;

class MissingHostException extends Exception {

    MissingHostException() {}

}
