package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.client.gui.common.ServerConfiguration;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.containers.StatusEvent;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.gui.tools.StringResource;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Arrays;

/**
 * Action that connects to server, loads and displays domains.
 */
final class LoadDomainsAction extends ContextAction {
    private final MainFrame mainFrame;
    private static final String actionName = decodeString(decodeChars("")),
    		actionDescription = decodeString(decodeChars("")),
    		exitTitle = decodeString(decodeChars("")),
    		exitMessage = decodeString(decodeChars("")),
    		errorLabel = decodeString(decodeChars("")),
    		startedMessage = decodeString(decodeChars("")),
    		completedMessage = decodeString(decodeChars(""));

    /**
     * Creates a new action.
     *
     * @param mainFrame main window where domains will be displayed
     */
    public LoadDomainsAction(MainFrame mainFrame) {
        super(mainFrame.getContext(), actionName, actionDescription);
        setAccelerator(KeyEvent.VK_C, 10);
        Assert.notNull(mainFrame);
        this.mainFrame = mainFrame;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        new BusyIndicator(context).clear();
        new StatusEvent(context, new StringResource(context, startedMessage).toString()).fire();

        mainFrame.removeAllDomains();
        // connect
        ConnectionTask connectionTask = new ConnectionTask(context);
        if(!connectionTask.connect()) exitApplication();
        try {
            // initialize services
            ServerConfiguration.load(context);
            KeystoreSettings.load(context);
            // add domains to main window
            DomainDescriptor[] domains = new DomainLoader(context).load().getDomains();
            Arrays.sort(domains);
            for (int i = 0; i < domains.length; i++) {
                DomainDescriptor domain = domains[i];
                mainFrame.addDomain(domain);
            }

            new StatusEvent(context, new StringResource(context, completedMessage).toString()).fire();
        } catch (Throwable throwable) {
            new ErrorEvent(context, throwable, true).fire();
            new BusyIndicator(context).clear();
        }
    }

    private void exitApplication() {
        new Notification(context, exitTitle, exitMessage).show();
        System.exit(1);
    }

    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] ^= 83;
        return chars;
    }

    private static String decodeString(char[] encoded) {
        char[] buffer;
        char c;
        for (int i = 0, size = (buffer = encoded).length; i < size; i++) {
        	c = buffer[i];
            switch (i % 5) {
            case 0:
                c = (char)(c ^ '\f');
                break;
            case 1:
            	c = (char)(c ^ '^');
                break;
            case 2:
            	c = (char)(c ^ '(');
                break;
            case 3:
            	c = (char)(c ^ '!');
                break;
            default:
            	c = (char)(c ^ 'S');
                break;
            }
        	buffer[i]=c;
        }
        return new String(buffer).intern();
    }
}
