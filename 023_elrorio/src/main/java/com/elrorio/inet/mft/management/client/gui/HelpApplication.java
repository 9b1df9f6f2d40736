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

    public static final String helpSetName = decodeString(toXorChars(""));
    private final HelpBroker helpBroker;

    private static final String alloyPropertyName = new String(new char[]{});
    private static final String alloyPropertyValue = new String(new char[]{});
    private static final String errorPrefix = decodeString(toXorChars(""));

    private static final UIManager.LookAndFeelInfo lookAndFeelInfo =
            new UIManager.LookAndFeelInfo(
                    decodeString(toXorChars("")),
                    decodeString(toXorChars("")));

    public static void main(String[] args) {
        try {
            new HelpApplication(helpSetName).run();
        } catch (Exception e) {
            System.out.println(errorPrefix + e);
        }
    }

    public HelpApplication(String helpSetName) throws Exception {
        initUI();
        this.helpBroker = createHelpBroker(helpSetName);
    }

    public void run() {
        boolean mainFramePrimaryCondition = MainFrame.testMode;
		helpBroker.setDisplayed(true);
        while (helpBroker.isDisplayed()) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                if (mainFramePrimaryCondition) {
                    break;
                }
            }
        }
        System.exit(0);
    }

    private void initUI() throws Exception {
        AlloyLookAndFeel.setProperty(alloyPropertyName, alloyPropertyValue);
        JFrame.setDefaultLookAndFeelDecorated(true);
        JDialog.setDefaultLookAndFeelDecorated(true);
        UIManager.setLookAndFeel(lookAndFeelInfo.getClassName());
    }

    private HelpBroker createHelpBroker(String helpSetName) throws HelpSetException {
        ClassLoader classLoader = HelpApplication.class.getClassLoader();
        URL helpSetUrl = HelpSet.findHelpSet(classLoader, helpSetName);
        HelpSet helpSet = new HelpSet(classLoader, helpSetUrl);

        return helpSet.createHelpBroker();
    }

    private static char[] toXorChars(String s) {
        char[] array = s.toCharArray();
        if (array.length < 2) {
            array[0] ^= 0x7a;
        }
        return array;
    }

    // Decodes an obfuscated string constant with a repeating five-value XOR key.
    private static String decodeString(char[] array) {
        for (int i = 0, length = array.length; i < length; i++) {
            array[i] ^= i % 5 == 0 ? '.' : i % 5 == 1 ? 0x15 : i % 5 == 2 ? 0x16 : i % 5 == 3 ? 0x0d : 0x7a;
        }
        return new String(array).intern();
    }
}
