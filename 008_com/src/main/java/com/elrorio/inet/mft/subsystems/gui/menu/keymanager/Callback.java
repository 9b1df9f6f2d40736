package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

interface Callback {

    void accept(SignatureDetailsDialog signatureDetailsDialog);

}
