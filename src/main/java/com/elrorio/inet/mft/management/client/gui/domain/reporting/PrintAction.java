/*
 * Prints one component through PrintableComponent when the action fires. Only PrinterException is
 * caught, and it becomes an error notification built from the title.error and msg.error.printing
 * keys. Other exceptions are not caught here.
 */
package com.elrorio.inet.mft.management.client.gui.domain.reporting;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.PrintableComponent;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Notification;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.print.PrinterException;

final class PrintAction extends ContextAction {

    private static final String ID = "action.print";
    private static final String MNEMONIC = "action.print_mnemonic";
    private static final String ERROR_TITLE = "title.error";
    private static final String ERROR_MSG = "msg.error.printing";

    /**
     * The component to print is fixed at construction and must not be null.
     */
    private final Component component;

    public PrintAction(EventContext context, Component component) {
        super(context, ID, MNEMONIC);
        Assert.notNull(component);
        this.component = component;
    }

    public void actionPerformed(ActionEvent event) {
        try {
            PrintableComponent.print(component);
        } catch (PrinterException e) {
            new Notification(context, ERROR_TITLE, ERROR_MSG).show();
        }
    }

}
