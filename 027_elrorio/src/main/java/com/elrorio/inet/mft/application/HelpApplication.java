package com.elrorio.inet.mft.application;

import com.incors.plaf.alloy.AlloyLookAndFeel;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.net.URL;

import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.help.HelpSetException;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.UIManager;

public final class HelpApplication {

    private final HelpBroker helpBroker;
    private static final String[] strings = {decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare(""))};

    public static void main(String[] args) {
        try {
            String path = strings[2];
            new HelpApplication(path).run();
        }
        catch (Exception e) {
            System.out.println(strings[3]);
            e.printStackTrace(System.out);
        }
    }

    public HelpApplication(String path) throws Exception {
        initUI();
        helpBroker = createHelpBroker(path);
        centerWindow(helpBroker);
    }

    public void run() {
        boolean toggleFlag = GuiClientApplication.toggleFlag;
        helpBroker.setDisplayed(true);
        while (helpBroker.isDisplayed()) {
            try {
                Thread.sleep(500);
            }
            catch (InterruptedException e) {
                if (toggleFlag) break;
            }
        }
        System.exit(0);
    }

    private void initUI() throws Exception {
        AlloyLookAndFeel.setProperty(strings[1], strings[0]);
        JFrame.setDefaultLookAndFeelDecorated(true);
        JDialog.setDefaultLookAndFeelDecorated(true);
        UIManager.setLookAndFeel(ApplicationConstants.defaultLookAndFeel.getClassName());
    }

    private HelpBroker createHelpBroker(String path) throws HelpSetException {
        ClassLoader loader = HelpApplication.class.getClassLoader();
        URL helpSetUrl = HelpSet.findHelpSet(loader, path);
        HelpSet helpSet = new HelpSet(loader, helpSetUrl);
        return helpSet.createHelpBroker();
    }

    private void centerWindow(HelpBroker helpBroker) {
        try {
            helpBroker.setLocation(computeLocation(helpBroker.getSize()));
        }
        catch (Exception ignore) {}
    }

    private Point computeLocation(Dimension helpWindowSize) {
        Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
        return new Point(d.width / 2 - helpWindowSize.width / 2, d.height / 2 - helpWindowSize.height / 2);
    }

    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x6a;
        }
        return chars;
    }

    // Strings are stored XOR-masked with a repeating five-value key and unmasked on class load.
    private static String decode(char[] chars) {
        int length = chars.length;
        for (int i = 0; length > i; i++) {
            char c = chars[i];
            int key;
            switch (i % 5) {
                case 0:
                    key = 80;
                    break;
                case 1:
                    key = 98;
                    break;
                case 2:
                    key = 61;
                    break;
                case 3:
                    key = 118;
                    break;
                default:
                    key = 106;
                    break;
            }
            chars[i] = (char) (c ^ key);
        }
        return new String(chars).intern();
    }
}
