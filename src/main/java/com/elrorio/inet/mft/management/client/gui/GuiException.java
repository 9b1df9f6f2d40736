package com.elrorio.inet.mft.management.client.gui;

class GuiException extends Exception {

    private GuiException(String message) {
        super(message);
    }

}
