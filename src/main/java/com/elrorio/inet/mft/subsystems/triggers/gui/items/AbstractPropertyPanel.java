package com.elrorio.inet.mft.subsystems.triggers.gui.items;

import com.elrorio.inet.mft.workflow.Action;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.reflection.PropertyDescriptor;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

abstract class AbstractPropertyPanel implements PropertyPanel, HelpDialog.Listener {

    private static final Icon HELP_ICON = new ImageIcon(AbstractPropertyPanel.class.getResource(decodeString(xorChars(
            ""))), "");

    protected final PropertyDescriptor descriptor;
    protected final HelpProvider helpProvider;
    protected final Resources resources;
    protected final JPanel panel;
    protected final JLabel helpLabel;

    protected AbstractPropertyPanel(PropertyDescriptor descriptor, Action action) {
        Assert.notNull(descriptor);
        this.descriptor = descriptor;
        this.helpProvider = new HelpProvider(action, descriptor);
        this.resources = new Resources(resourcePath);
        this.panel = new JPanel();
        this.helpLabel = new JLabel(HELP_ICON);
    }

    public JComponent asComponent() {
        return panel;
    }

    public String getName() {
        return descriptor.getPropertyName();
    }

    public boolean validate() {
        return !descriptor.isRequired() || getValue().length() > 0;
    }

    protected void init() {
        helpLabel.setVisible(helpProvider.getDescription() != null);
        helpLabel.addMouseListener(
                new MouseAdapter() {
                    public void mouseClicked(MouseEvent e) {
                        showHelpDialog();
                    }
                }
        );
    }

    private void showHelpDialog() {
        (new ActionPropertyHelpDialog(panel)).showHelp(helpProvider, AbstractPropertyPanel.this);
    }

    public void onClose(HelpDialog dialog) {
        dialog.hide();
    }

    private static final String resourcePath = decodeString(xorChars(
            ""));

    private class HelpProvider implements ActionPropertyHelpDialog.HelpProvider {

        private final String signature;
        private final String description;
        private final String example;

        private HelpProvider(Action action, PropertyDescriptor descriptor) {
            this.signature = descriptor.getReadablePropertyName();
            this.description = action.getPropertyDescription(descriptor.getPropertyName());
            this.example = action.getPropertyExample(descriptor.getPropertyName());
        }

        public String getSignature() {
            return signature;
        }

        public String getDescription() {
            return description;
        }

        public String getExample() {
            return example;
        }
    }

    private static char[] xorChars(String s) {
        char[] c = s.toCharArray();
        if (c.length < 2) {
            c[0] ^= 1;
        }
        return c;
    }

    // Reverses the XOR masking applied to the string literals of this class.
    private static String decodeString(char[] c) {
        for (int i = 0, m = c.length; i < m; i++) {
            switch (i % 5) {
                case 0:
                    c[i] ^= '9';
                    break;
                case 1:
                    c[i] ^= 'j';
                    break;
                case 2:
                    c[i] ^= 'p';
                    break;
                case 3:
                    c[i] ^= 'A';
                    break;
                default:
                    c[i] ^= 1;
            }
        }
        return (new String(c)).intern();
    }
}
