package com.elrorio.inet.mft.management.client.gui.domain.accounts;

public interface PrinterCallback {

    public void handlePrinter(AccountPrinter sender);

}
