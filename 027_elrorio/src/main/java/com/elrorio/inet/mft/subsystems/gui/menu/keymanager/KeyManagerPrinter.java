package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.util.Assert;
import com.elrorio.util.gui.tools.Printer;

import java.awt.print.Printable;

public class KeyManagerPrinter implements KeyManagerListener2, Printer.Listener {

    private final Printer printer;

    public KeyManagerPrinter(Printer printer) {
        Assert.notNull(printer);
        this.printer = printer;
    }

    public void printSummary(KeyListingPanel summaryPanel) {
        final Printable printable = summaryPanel.createPrintable();
        printer.start(this, printable);
    }

    public void onCompleted(Printer printer) {
    }

    public void onError(Printer printer, Exception e) {
    }
}
