package com.elrorio.inet.mft.subsystems.triggers.gui.items;

import com.elrorio.inet.mft.workflow.Action;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.StringTools;
import com.elrorio.util.reflection.PropertyDescriptor;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public abstract class PropertyPanel implements HelpDialog.Listener {

    private static final Icon HELP_ICON = new ImageIcon(PropertyPanel.class.getResource((unscramble(scrambleChars("")))), "");
    private static final String[] messageKeys = new String[]{
            unscramble(scrambleChars("")),
            unscramble(scrambleChars(""))
    };

    protected final PropertyDescriptor descriptor;
    protected final HelpProvider helpProvider;
    protected final Resources resources;
    protected final JPanel panel;
    protected final JLabel helpLabel;

    public static boolean showAdvanced;

    protected PropertyPanel(PropertyDescriptor descriptor, Action action) {
        Assert.notNull(descriptor);
        this.descriptor = descriptor;
        this.helpProvider = new HelpProvider(action, descriptor);
        this.resources = new Resources(messageKeys[0]);
        this.panel = new JPanel();
        this.helpLabel = new JLabel(HELP_ICON);
    }

    public JComponent asComponent() {
        return panel;
    }

    public boolean isAdvanced() {
        return descriptor.advanced;
    }

    public abstract String getValue();

    public abstract void setValue(String value);

    public abstract void reset(String value);

    public String getName() {
        return descriptor.propertyName;
    }

    public boolean validate() {
        return !(descriptor.required && getValue().length() == 0);
    }

    public void onClose(HelpDialog helpDialog) {
        helpDialog.hide();
    }

    protected void init() {
        helpLabel.setVisible(helpProvider.getDescription() != null);
        helpLabel.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                showHelpDialog();
            }
        });
    }

    protected void showHelpDialog() {
        new ActionPropertyHelpDialog(panel).showHelp(helpProvider, this);
    }

    protected String getLabel() {
        return StringTools.isValidString(descriptor.postLabel) ? resources.getString(messageKeys[1], descriptor.label,
                descriptor.postLabel) : descriptor.label;
    }

    private static char[] scrambleChars(String str) {
        char[] charArray = str.toCharArray();
        if (charArray.length < 2) {
            charArray[0] ^= 47;
        }
        return charArray;
    }

    private static String unscramble(char[] scrambled) {
        int length = scrambled.length;
        for (int i = 0; i < length; i++) {
            scrambled[i] = (char) (scrambled[i] ^ ((i % 5 != 0) ? ((i % 5 != 1) ? ((i % 5 != 2) ? ((i % 5 != 3) ? 47 : 66) : 37) : 58) : 77));
        }
        return new String(scrambled).intern();
    }

    public static class HelpProvider implements ActionPropertyHelpDialog.HelpProvider {

        private final String signature;
        private final String description;
        private final String example;

        private HelpProvider(Action action, PropertyDescriptor desc) {
            signature = desc.label;
            description = action.getPropertyDescription(desc.propertyName);
            example = action.getPropertyExample(desc.propertyName);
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

}
