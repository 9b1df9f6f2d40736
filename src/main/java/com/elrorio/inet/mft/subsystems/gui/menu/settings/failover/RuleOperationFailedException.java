package com.elrorio.inet.mft.subsystems.gui.menu.settings.failover;

class RuleOperationFailedException extends Exception {

    RuleOperationFailedException() {}

}
