package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Notification;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.net.URL;

import javax.help.HelpBroker;
import javax.help.HelpSet;

/**
 * Opens the JavaHelp help viewer.
 */
final class HelpAction extends ContextAction {

    private static final String actionName = decode(toChars(""));
    private static final String actionDescription = decode(toChars(""));
    private static final String errorTitle = decode(toChars(""));
    private static final String errorMessage = decode(toChars(""));
    private static final String helpSetPath = decode(toChars(""));

    public HelpAction(EventContext context) {
        super(context, actionName, actionDescription);
        setAccelerator(KeyEvent.VK_F1, 0);
    }

    public void actionPerformed(ActionEvent e) {
        try {
            ClassLoader classLoader = HelpAction.class.getClassLoader();
            URL url = HelpSet.findHelpSet(classLoader, helpSetPath);
            HelpSet helpSet = new HelpSet(classLoader, url);
            HelpBroker helpBroker = helpSet.createHelpBroker();
            helpBroker.setDisplayed(true);
        } catch (Exception ex) {
            showError();
        }
    }

    private void showError() {
        new Notification(context, errorTitle, errorMessage).show();
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x42;
        }
        return chars;
    }

    // Decodes an XOR-masked string constant.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 28;
                    break;
                case 1:
                    key = 104;
                    break;
                case 2:
                    key = 47;
                    break;
                case 3:
                    key = 11;
                    break;
                default:
                    key = 66;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
