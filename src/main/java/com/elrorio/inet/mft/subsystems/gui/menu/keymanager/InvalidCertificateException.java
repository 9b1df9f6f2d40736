package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

class InvalidCertificateException extends Exception {

    private InvalidCertificateException() { }

}
