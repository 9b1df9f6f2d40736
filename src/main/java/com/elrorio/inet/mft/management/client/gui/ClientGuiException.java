package com.elrorio.inet.mft.management.client.gui;

class ClientGuiException extends Exception {

    ClientGuiException(String message) {
        super(message);
    }

}
