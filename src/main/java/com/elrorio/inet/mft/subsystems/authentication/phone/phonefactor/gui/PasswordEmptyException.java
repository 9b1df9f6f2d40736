package com.elrorio.inet.mft.subsystems.authentication.phone.phonefactor.gui;

class PasswordEmptyException extends Exception {

    PasswordEmptyException() {
    }
}
