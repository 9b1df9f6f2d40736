package com.elrorio.inet.mft.management.client.gui;

import com.incors.plaf.alloy.AlloyLookAndFeel;

import java.net.URL;

import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.help.HelpSetException;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.UIManager;

/**
 * Standalone viewer for the help set; exits once the help window is closed.
 */
public final class HelpApplication
{
    private static final String errorPrefix;
    public static final String helpSetName;
    private static final String lafPropertyKey;
    private static final String lafPropertyValue;
    private static final UIManager.LookAndFeelInfo lookAndFeelInfo;

    static
    {
        errorPrefix = decodeString(toXorChars(""));
        helpSetName = decodeString(toXorChars(""));
        lafPropertyKey = new String(new char[] {});
        lafPropertyValue = new String(new char[] {});
        lookAndFeelInfo = new UIManager.LookAndFeelInfo(decodeString(toXorChars("")), decodeString(
                toXorChars("")));
    }

    public static void main(String[] args)
    {
        try
        {
            new HelpApplication(helpSetName).run();
        }
        catch (Exception e)
        {
            System.out.println(errorPrefix + e);
        }
    }

    private final HelpBroker helpBroker;

    public HelpApplication(String helpSetName) throws Exception
    {
        initUI();
        helpBroker = createHelpBroker(helpSetName);
    }

    public void run()
    {
        int lc = GuiClientApplication.launchCount;
        helpBroker.setDisplayed(true);
        while (helpBroker.isDisplayed())
        {
            try
            {
                Thread.sleep(500);
            }
            catch (InterruptedException e)
            {
                if (lc != 0)
                    break;
            }
        }
        System.exit(0);
    }

    private void initUI() throws Exception
    {
        AlloyLookAndFeel.setProperty(lafPropertyKey, lafPropertyValue);
        JFrame.setDefaultLookAndFeelDecorated(true); // Setting JFrame's look & feel
        JDialog.setDefaultLookAndFeelDecorated(true); // Setting Dialog's look & feel
        UIManager.setLookAndFeel(lookAndFeelInfo.getClassName());
    }

    private HelpBroker createHelpBroker(String helpSetName) throws HelpSetException
    {
        ClassLoader loader = HelpApplication.class.getClassLoader();
        URL helpSetURL = HelpSet.findHelpSet(loader, helpSetName);
        HelpSet helpSet = new HelpSet(loader, helpSetURL);
        return helpSet.createHelpBroker();
    }

    /**
     * First step of decoding an XOR-encoded string.
     */
    private static char[] toXorChars(String str)
    {
        char[] chars = str.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 45;
        return chars;
    }

    private static String decodeString(char[] s)
    {
        for (int i = 0, len = s.length; i < len; i++)
            s[i] ^= ((i % 5) == 0 ? 15 : ((i % 5) == 1 ? 63 : ((i % 5) == 2 ? 84 : ((i % 5) == 3 ? 22 : 45))));
        return new String(s).intern();
    }
}
