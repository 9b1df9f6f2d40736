package com.elrorio.inet.mft.subsystems.gui.menu.settings.failover;

class MissingUsernameException extends Exception {

    MissingUsernameException() {}

}
