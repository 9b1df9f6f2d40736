package com.elrorio.inet.mft.subsystems.authentication.phone.phonefactor.gui;

class PasswordMismatchException extends Exception {
    PasswordMismatchException() {
    }
}
