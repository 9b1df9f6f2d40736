/*
 * Menu action that opens the user guide. Selecting it or pressing F1 finds the help set through
 * this class's loader, builds a help broker and displays it. Any failure along the way ends in an
 * error notification rather than an exception.
 */
package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Notification;

import java.awt.event.ActionEvent;
import java.net.URL;

import javax.help.HelpBroker;
import javax.help.HelpSet;

final class HelpAction extends ContextAction {

    private static final String ID = "action.help_contents";
    private static final String MNEMONIC = "action.help_contents_mnemonic";

    private static final String ERROR_TITLE = "title.error";
    private static final String ERROR = "msg.no_help";

    private static final String HELP_SET_FILE = "doc/userguide.hs";

    public HelpAction(final EventContext context) {
        super(context, ID, MNEMONIC);
        // F1 with a modifier mask of 0, so the bare key triggers the action.
        setAccelerator(java.awt.event.KeyEvent.VK_F1, 0);
    }

    public void actionPerformed(final ActionEvent e) {
        try {
            // Each invocation builds a fresh help set and broker. The loader comes from the cached
            // class object, so the resource path resolves on the same class path as this code.
            ClassLoader classLoader = (helpActionClass == null ? (helpActionClass = classForName("com.elrorio.inet.mft.management.client.gui.HelpAction")) : helpActionClass).getClassLoader();
            URL hsURL = HelpSet.findHelpSet(classLoader, HELP_SET_FILE);
            HelpSet helpset = new HelpSet(classLoader, hsURL);
            HelpBroker hb = helpset.createHelpBroker();
            hb.setDisplayed(true);
        } catch (Exception ex) {
            showNoHelpError();
        }
    }

    static Class helpActionClass;

    private void showNoHelpError() {
        new Notification(context, ERROR_TITLE, ERROR).show();
    }

    static Class classForName(String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException classnotfoundexception) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(classnotfoundexception);
        }
    }

}
