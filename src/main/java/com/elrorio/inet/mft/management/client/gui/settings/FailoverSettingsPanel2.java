package com.elrorio.inet.mft.management.client.gui.settings;

import com.elrorio.inet.mft.management.common.FailoverServiceConfiguration;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ComponentTree;
import com.elrorio.util.gui.tools.StringResource;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JTabbedPane;

public class FailoverSettingsPanel2 implements ComponentTree.Item {

    private static final String[] strings = new String[] {
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars(""))
    };

    private static final Icon icon = new ImageIcon(ExecuteRequest.class.getResource(decodeString(decodeChars(""))), "");
    
    private final EventContext context;
    private final Resources resources;    
    private final JTabbedPane tabs;
    private final FailoverSettingsPanel configPanel;

    public FailoverSettingsPanel2(EventContext context) {
        Assert.notNull(context);
        this.context = context;
        resources = new Resources(strings[3]);
        tabs = new JTabbedPane();
        configPanel = new FailoverSettingsPanel(this.context);
        buildTabs();
    }

    private void buildTabs() {
        tabs.addTab(configPanel.toString(), configPanel);
        tabs.addTab(resources.getString(strings[0]), configPanel.getSubsystemPanel());
    }

    public void setConfiguration(FailoverServiceConfiguration configuration) {
        configPanel.setConfiguration(configuration);
    }

    public FailoverServiceConfiguration getConfiguration() {
        return configPanel.getConfiguration();
    }

    public String getText() {
        return toString();
    }

    public Icon getIcon() {
        return icon;
    }

    public String getName() {
        return toString();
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

    public boolean isValid() {
        return configPanel.canApply();
    }

    public String toString() {
        return new StringResource(context, strings[2]).toString();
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
                    key = 'n';
                    break;
                }
                case 1: {
                    key = ']';
                    break;
                }
                case 2: {
                    key = '(';
                    break;
                }
                case 3: {
                    key = '\u0019';
                    break;
                }
                default: {
                    key = '\u001f';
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
            charArray[n] = (char)(charArray[n] ^ 31);
        }
        return charArray;
    }

}
