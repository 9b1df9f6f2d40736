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

    public static final String helpSetPath = decode(toXorChars(""));

    private static final String errorPrefix = decode(toXorChars(""));

    private static final String alloyPropertyKey = new String(new char[]{});

    private static final String alloyPropertyValue = new String(new char[]{});

    private static final UIManager.LookAndFeelInfo lookAndFeelInfo =
        new UIManager.LookAndFeelInfo(
            decode(toXorChars("")),
            decode(toXorChars(""))
        );

    private final HelpBroker helpBroker;

    public static void main(String[] args) {
        try {
            new HelpApplication(helpSetPath).run();
        } catch (Exception ex) {
            System.out.println(errorPrefix + ex);
        }
    }

    public HelpApplication(String helpSetPath) throws Exception {
        initUI();
        helpBroker = createHelpBroker(helpSetPath);
    }

    // Shows the help window and exits the process once it is closed.
    public void run() {
    	boolean b = MainFrame.stopOnFirst;
        helpBroker.setDisplayed(true);
        while (helpBroker.isDisplayed()) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException ignore) {
            	if (b) {
					break;
				}
            }
        }
        System.exit(0);
    }

    private void initUI() throws Exception {
        AlloyLookAndFeel.setProperty(alloyPropertyKey, alloyPropertyValue);
        JFrame.setDefaultLookAndFeelDecorated(true);
        JDialog.setDefaultLookAndFeelDecorated(true);
        UIManager.setLookAndFeel(lookAndFeelInfo.getClassName());
    }

    private HelpBroker createHelpBroker(String helpSetPath) throws HelpSetException {
        ClassLoader classLoader = HelpApplication.class.getClassLoader();
        URL helpSetURL = HelpSet.findHelpSet(classLoader, helpSetPath);
        HelpSet helpSet = new HelpSet(classLoader, helpSetURL);
        return helpSet.createHelpBroker();
    }

    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 98;
        }
        return chars;
    }

    // Unmasks an encoded string constant with a repeating five-value XOR key.
    private static String decode(char[] mask) {
        char[] chars = mask;
        for (int i = 0, n = chars.length; i < n; ++i) {
            char c = chars[i];
            int xor;
            switch (i % 5) {
                case 0:
                    xor = 116;
                    break;
                case 1:
                    xor = 21;
                    break;
                case 2:
                    xor = 31;
                    break;
                case 3:
                    xor = 4;
                    break;
                default:
                    xor = 98;
                    break;
            }
            chars[i] = (char) (c ^ xor);
        }
        return new String(chars).intern();
    }
}
