package com.elrorio.inet.mft.subsystems.gui.menu.settings.failover;

class RuleOperationCancelledException extends Exception {

    RuleOperationCancelledException() {}

}
