package com.elrorio.inet.lb.subsystems.gui;

import com.elrorio.inet.loadbalancer.Keys;
import com.elrorio.util.Assert;
import com.elrorio.util.gui.tools.CommonPrinter;
import com.elrorio.util.gui.tools.Printer;

import java.awt.Component;

public class PrintPresenter implements ResultCallback2, Printer.Listener {

    private final KeyInfoPanel source;
    private final Printer printer;

    public static PrintPresenter create(final Component parent, final KeyInfoPanel source) {
        return new PrintPresenter(source, new CommonPrinter());
    }

    public PrintPresenter(final KeyInfoPanel source, final Printer printer) {
        Assert.notNull(source);
        this.source = source;
        Assert.notNull(printer);
        this.printer = printer;
    }

    public void printKeys(final Keys keys) {
        source.setListener(this);
        try {
            source.showKeys(keys);
        } catch (Exception e) { // failures are ignored
        }
    }

    public void onResult(final KeyInfoPanel source) {
        printer.start(this, source.createPrintable());
    }

    public void onCompleted(final Printer source) {
    }

    public void onError(final Printer source, final Exception e) {
    }
}
