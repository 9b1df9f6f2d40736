package com.elrorio.inet.mft.subsystems.gui.menu.newdomain;

class DuplicateDomainException extends Exception {
    DuplicateDomainException(String message) {
        super(message);
    }
}
