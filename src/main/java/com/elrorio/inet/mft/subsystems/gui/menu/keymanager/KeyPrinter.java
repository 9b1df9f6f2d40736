package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.util.Assert;
import com.elrorio.util.gui.tools.Printer;

public class KeyPrinter implements KeyDetailsListener, Printer.Listener {

    private final Printer printer;

    public KeyPrinter(Printer printer) {

        Assert.notNull(printer);

        this.printer = printer;
    }

    public void actionRequested(KeyDetailsPanel panel) {

        printer.start(this, panel.createPrintable());
    }

    public void onCompleted(Printer printer) {
    }

    public void onError(Printer printer, Exception e) {
    }
}
