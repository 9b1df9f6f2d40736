/*
 * Standalone viewer for the user guide. main builds the application with the default help set. The
 * constructor installs the decorated Alloy look and feel before creating the help broker, so the
 * help window uses it. run shows the broker and exits the JVM once it is closed. Startup failures
 * are printed to standard output rather than rethrown.
 */
package com.elrorio.inet.mft.management.client.gui;

import com.incors.plaf.alloy.AlloyLookAndFeel;

import java.net.URL;

import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.help.HelpSetException;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.UIManager;

public final class HelpApplication {

    public static final String HELP_SET_FILE = "doc/userguide.hs";

    private static final String LICENSE_NAME = new String(new char[] {'a', 'l', 'l', 'o', 'y', '.', 'l', 'i', 'c', 'e',
                                                                        'n', 's', 'e', 'C', 'o', 'd', 'e'});

    private static final String ALLOY_LICENSE = new String(new char[] {'Y', 'O', 'U', 'R', '_', 'L', 'I', 'C', 'E', 'N',
                                                                         'S', 'E', '_', 'C', 'O', 'D', 'E'});


    private static final UIManager.LookAndFeelInfo LOOK_N_FEEL = new UIManager.LookAndFeelInfo(
            "alloy", "com.incors.plaf.alloy.AlloyLookAndFeel");

    private final HelpBroker helpBroker;

    public static void main(final String[] args) {
        try {
            new HelpApplication(HELP_SET_FILE).run();
        } catch (Exception ex) {
            System.out.println("Error starting Help application: " + ex);
        }
    }

    public HelpApplication(final String helpSetFile) throws Exception {
        initUI();
        helpBroker = createHelpBroker(helpSetFile);
    }

    /**
     * Polls isDisplayed every 500 ms on the calling thread. An interrupt is swallowed and polling
     * continues. System.exit(0) then ends the whole process, including any other open windows.
     */
    public void run() {
        helpBroker.setDisplayed(true);
        while(helpBroker.isDisplayed())
            try {
                Thread.sleep(500L);
            } catch (InterruptedException interruptedexception) { }
        System.exit(0);
    }


    /**
     * Sets the Alloy property and decoration flags before installing the look and feel class; any
     * failure propagates through the constructor to main.
     */
    private void initUI() throws Exception {
        AlloyLookAndFeel.setProperty(LICENSE_NAME, ALLOY_LICENSE);
        JFrame.setDefaultLookAndFeelDecorated(true);
        JDialog.setDefaultLookAndFeelDecorated(true);
        UIManager.setLookAndFeel(LOOK_N_FEEL.getClassName());
    }

    /**
     * Resolves the help set through this class's loader; a HelpSetException from loading
     * propagates out of the constructor to main.
     */
    private HelpBroker createHelpBroker(final String helpSetFile) throws HelpSetException {
        ClassLoader classLoader = (helpApplicationClass == null ? (helpApplicationClass = classForName("com.elrorio.inet.mft.management.client.gui.HelpApplication")) : helpApplicationClass).getClassLoader();
        URL hsURL = HelpSet.findHelpSet(classLoader, helpSetFile);
        HelpSet hs = new HelpSet(classLoader, hsURL);
        return hs.createHelpBroker();
    }

    static Class helpApplicationClass;

    static Class classForName(String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException classnotfoundexception) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(classnotfoundexception);
        }
    }

}
