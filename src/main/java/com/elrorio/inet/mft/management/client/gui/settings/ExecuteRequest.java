package com.elrorio.inet.mft.management.client.gui.settings;

import com.elrorio.inet.mft.management.client.common.DisplaySettings;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ComponentTree;
import com.elrorio.util.gui.tools.StringResource;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JTabbedPane;

public class ExecuteRequest implements ComponentTree.Item {

    private static final String[] strings = new String[] { 
        decodeString(decodeChars("")), 
        decodeString(decodeChars("")) 
    };
    private static final Icon icon = new ImageIcon(ExecuteRequest.class.getResource(decodeString(decodeChars(""))), "");
    private final EventContext context;    
    private final JTabbedPane tabs;
    private final ThemeLocalePanel configPanel;
    // Flag checked by loops in this package; ends them early when set
    public static boolean skipLoop;

    public ExecuteRequest(EventContext context) {
        Assert.notNull(context);
        this.context = context;
        tabs = new JTabbedPane();
        configPanel = new ThemeLocalePanel(this.context);
        buildTabs();
    }

    private void buildTabs() {
        tabs.addTab(configPanel.toString(), configPanel);
    }

    public void setConfiguration(DisplaySettings configuration) {
        configPanel.setSettings(configuration);
    }

    public DisplaySettings getConfiguration() {
        return configPanel.getSettings();
    }

    public String getText() {
        return this.toString();
    }

    public Icon getIcon() {
        return icon;
    }

    public String getName() {
        return this.toString();
    }

    public Icon getExpandedIcon() {
        return icon;
    }

    public JComponent asJComponent() {
        return tabs;
    }

    public String getTitle() {
        return new StringResource(context, strings[1]).toString();
    }

    public String toString() {
        return new StringResource(context, strings[0]).toString();
    }

    // Reverses the XOR obfuscation of the string literals
    private static String decodeString(char[] chars) {
        char c;
        char[] cArray = chars;
        int n = cArray.length;
        int n2 = 0;
        while (n > n2) {
            c = cArray[n2];
            char key;
            switch (n2 % 5) {
                case 0: {
                    key = '!';
                    break;
                }
                case 1: {
                    key = 'D';
                    break;
                }
                case 2: {
                    key = '#';
                    break;
                }
                case 3: {
                    key = 'U';
                    break;
                }
                default: {
                    key = 'K';
                }
            }
            cArray[n2] = (char)(c ^ key);
            ++n2;
        }
        return new String(cArray).intern();
    }

    private static char[] decodeChars(String string) {
        char[] charArray = string.toCharArray();
        if (charArray.length < 2) {
            int n = 0;
            charArray[n] = (char)(charArray[n] ^ 75);
        }
        return charArray;
    }

}
