package com.elrorio.inet.mft.subsystems.triggers.gui.items;

import com.elrorio.inet.mft.Registry;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.tools.Enabler;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.ChoiceField;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class ChoicePanel implements PropertyPanel {

    private final PropertyDescriptor descriptor;
    private final ChoiceField field;
    private final String registryKey;
    private final Resources resources;
    private final JPanel panel;
    private final JLabel nameLabel;
    private final JCheckBox optionBox;
    private final JComboBox valueBox;
    private static final String[] literals = {
            decodeText(toSeedChars("")),
            decodeText(toSeedChars("")),
            decodeText(toSeedChars("")),
            decodeText(toSeedChars("")),
            decodeText(toSeedChars("")),
            decodeText(toSeedChars("")),
            decodeText(toSeedChars(""))
    };

    public ChoicePanel(PropertyDescriptor propertyDescriptor, String itemsRegistryKey) {
        boolean guardSignature = PropertyPanelFactory.CreationException.guardSignature;
        Assert.notNull(propertyDescriptor);
        descriptor = propertyDescriptor;
        field = (ChoiceField) descriptor.getFieldType();
        registryKey = itemsRegistryKey;
        resources = new Resources(literals[6]);
        panel = new JPanel();
        nameLabel = new JLabel();
        optionBox = new JCheckBox();
        valueBox = new JComboBox(field.getVariants());
        init();
        if (AbstractEvent.guardSignature) {
            PropertyPanelFactory.CreationException.guardSignature = !guardSignature;
        }
    }

    public JComponent asComponent() {
        return panel;
    }

    public String getValue() {
        Object result = field.isOptional() && !optionBox.isSelected() ?
                null : valueBox.getSelectedItem();
        return result != null ? result.toString() : "";
    }

    public void setValue(String value) {
        if (StringTools.isValidString(value)) {
            valueBox.setSelectedItem(value);
            optionBox.setSelected(true);
        } else {
            reset("");
        }
    }

    public void reset(String triggerType) {
        optionBox.setSelected(false);
        initValues(triggerType);
        initEnabled();
        if (valueBox.getItemCount() > 0) {
            valueBox.setSelectedIndex(0);
        }
    }

    private void initValues(String triggerType) {
        boolean guardSignature = PropertyPanelFactory.CreationException.guardSignature;
        if (registryKey == null) {
            return;
        }
        String key = String.format(registryKey, triggerType);
        String[] names = (String[]) Registry.get(key);
        if (names == null) {
            return;
        }
        valueBox.removeAllItems();
        for (String name : names) {
            valueBox.addItem(name);
            if (guardSignature) {
                break;
            }
        }
    }

    public String getName() {
        return descriptor.getPropertyName();
    }

    public boolean validate() {
        return !descriptor.isRequired() || getValue().length() > 0;
    }

    private void init() {
        initEnabled();
        if (field.isOptional()) {
            Enabler.bind(optionBox, valueBox);
        }
        panel.setLayout(new MigLayout(literals[1], literals[5], literals[4]));
        panel.add(field.isOptional() ? optionBox : nameLabel, literals[3]);
        panel.add(valueBox, literals[2]);
        initI18n();
    }

    private void initEnabled() {
        boolean enabled = valueBox.getItemCount() > 0;
        nameLabel.setEnabled(enabled);
        optionBox.setEnabled(enabled);
        valueBox.setEnabled(enabled && (!field.isOptional() || optionBox.isSelected()));
    }

    private void initI18n() {
        nameLabel.setText(resources.getString(literals[0],
                descriptor.getReadablePropertyName()));
        optionBox.setText(resources.getString(literals[0],
                descriptor.getReadablePropertyName()));
    }

    private static char[] toSeedChars(String param) {
        char[] result = param.toCharArray();
        if (result.length < 2) {
            result[0] ^= 0x57;
        }
        return result;
    }


    private static String decodeText(char[] text) {
        // XOR with a repeating five-value key
        char[] buffer = text;
        for (int i = 0, stop = buffer.length; stop > i; i++) {
            buffer[i] ^= (i % 5 == 0) ? 0x76 : (i % 5 == 1) ? 0x44 : (i % 5 == 2) ?
                    0x69 : (i % 5 == 3) ? 0x11 : 0x57;
        }
        return new String(buffer).intern();
    }
}
