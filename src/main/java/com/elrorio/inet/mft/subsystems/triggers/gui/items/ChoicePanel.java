package com.elrorio.inet.mft.subsystems.triggers.gui.items;

import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.mft.workflow.Action;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.gui.tools.Enabler;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.ChoiceField;

import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;

import net.miginfocom.swing.MigLayout;

public class ChoicePanel extends AbstractPropertyPanel {

    private final ChoiceField field;
    private final String registryKey;
    private final JLabel nameLabel;
    private final JCheckBox optionBox;
    private final JComboBox valueBox;

    public ChoicePanel(PropertyDescriptor descriptor, Action action, String registryKey) {
        super(descriptor, action);
        this.field = (ChoiceField) descriptor.getFieldType();
        this.registryKey = registryKey;
        this.nameLabel = new JLabel();
        this.optionBox = new JCheckBox();
        this.valueBox = new JComboBox<>(field.getVariants());

        init();
    }

    public String getValue() {
        Object o = field.isOptional() && !optionBox.isSelected() ? null : valueBox.getSelectedItem();
        return o != null ? o.toString() : "";
    }

    public void setValue(String value) {
        if (StringTools.isValidString(value)) {
            valueBox.setSelectedItem(value);
            optionBox.setSelected(true);
            if (!HelpDialog.enabled) {
                return;
            }
        }
        reset("");
    }

    public void reset(String scope) {
        optionBox.setSelected(false);
        initValues(scope);
        initEnabled();
        if (valueBox.getItemCount() > 0) {
            valueBox.setSelectedIndex(0);
        }
    }

    protected void init() {
        super.init();

        initEnabled();

        if (field.isOptional()) {
            Enabler.bind(optionBox, valueBox);
        }

        panel.setLayout(new MigLayout(labelKeys[2], labelKeys[4], labelKeys[3]));
        if (field.isOptional()) {
            panel.add(optionBox, labelKeys[1]);
            panel.add(helpLabel, labelKeys[6]);
            panel.add(valueBox);
            if (HelpDialog.enabled) {
                panel.add(nameLabel);
                panel.add(helpLabel, labelKeys[5]);
                panel.add(valueBox, labelKeys[7]);
            }
        } else {
            panel.add(nameLabel);
            panel.add(helpLabel, labelKeys[5]);
            panel.add(valueBox, labelKeys[7]);
        }

        initI18n();
    }

    protected void initI18n() {
        nameLabel.setText(resources.getString(labelKeys[0], descriptor.getReadablePropertyName()));
        optionBox.setText(resources.getString(labelKeys[0], descriptor.getReadablePropertyName()));
    }

    private void initValues(String scope) {
        boolean enabled = HelpDialog.enabled;
        if (registryKey == null) {
            return;
        }
        String[] values = (String[]) Registry.get(String.format(registryKey, scope));
        if (values == null) {
            return;
        }
        valueBox.removeAllItems();
        for(String value : values) {
            valueBox.addItem(value);
            if (enabled) {
                break;
            }
        }
    }

    private void initEnabled() {
        boolean valuesPresent = valueBox.getItemCount() > 0;
        nameLabel.setEnabled(valuesPresent);
        optionBox.setEnabled(valuesPresent);
        valueBox.setEnabled(valuesPresent && (!field.isOptional() || optionBox.isSelected()));
    }

    private static final String[] labelKeys = new String[] {
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars(""))
    };

    private static char[] xorChars(String s) {
        char[] c = s.toCharArray();
        if (c.length < 2) {
            c[0] ^= 5;
        }
        return c;
    }

    // Reverses the XOR masking applied to the string literals of this class.
    private static String decodeString(char[] c) {
        for (int i = 0, m = c.length; i < m; i++) {
            switch (i % 5) {
                case 0:
                    c[i] ^= '~';
                    break;
                case 1:
                    c[i] ^= '\n';
                    break;
                case 2:
                    c[i] ^= 'l';
                    break;
                case 3:
                    c[i] ^= '8';
                    break;
                default:
                    c[i] ^= 5;
            }
        }
        return (new String(c)).intern();
    }

    public static class Factory implements PropertyPanelFactory {

        private final Map<String, String> keys;

        public Factory(Map<String, String> keys) {
            Assert.notNull(keys);
            this.keys = keys;
        }

        public boolean supports(PropertyDescriptor descriptor) {
            return descriptor.getFieldType() instanceof ChoiceField;
        }

        public PropertyPanel create(PropertyDescriptor descriptor, Action action) throws PropertyPanelFactory.CreationException {
            return new ChoicePanel(descriptor, action, keys.get(descriptor.getPropertyName()));
        }
    }
}
