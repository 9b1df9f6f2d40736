package com.elrorio.inet.mft.subsystems.gui.menu.settings.failover;

class MissingPasswordException extends Exception {

    MissingPasswordException() {}

}
