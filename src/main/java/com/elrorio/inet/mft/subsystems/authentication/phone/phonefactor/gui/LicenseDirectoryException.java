package com.elrorio.inet.mft.subsystems.authentication.phone.phonefactor.gui;

class LicenseDirectoryException extends Exception {

    LicenseDirectoryException() {
    }

}
