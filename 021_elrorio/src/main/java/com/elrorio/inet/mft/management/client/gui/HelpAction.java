package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Notification;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.net.URL;

import javax.help.HelpBroker;
import javax.help.HelpSet;

final class HelpAction extends ContextAction {

    private static final String actionName = decode(prepare(""));
    private static final String actionDescription = decode(prepare(""));
    private static final String errorTitle = decode(prepare(""));
    private static final String errorMessage = decode(prepare(""));

    private static final String helpSetName = decode(prepare(""));

    public HelpAction(EventContext eventContext) {
        super(eventContext, actionName, actionDescription);
        setAccelerator(KeyEvent.VK_F1, 0);
    }

    public void actionPerformed(ActionEvent event) {
        try {
            ClassLoader loader = HelpAction.class.getClassLoader();

            URL url = HelpSet.findHelpSet(loader, helpSetName);
            HelpSet helpSet = new HelpSet(loader, url);

            final HelpBroker broker = helpSet.createHelpBroker();
            broker.setDisplayed(true);
        } catch (Exception ignore) {
            showError();
        }
    }

    private void showError() {
        new Notification(context, errorTitle, errorMessage).show();
    }

    // Decodes the obfuscated string constants.
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x73;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 87; break;
                case 1: key = 117; break;
                case 2: key = 4; break;
                case 3: key = 40; break;
                default: key = 115; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
