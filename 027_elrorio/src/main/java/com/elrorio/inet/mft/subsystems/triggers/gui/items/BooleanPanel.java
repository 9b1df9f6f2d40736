package com.elrorio.inet.mft.subsystems.triggers.gui.items;

import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import net.miginfocom.swing.MigLayout;

public class BooleanPanel implements PropertyPanel {

    private final PropertyDescriptor descriptor;
    private final Resources resources;
    private final JPanel panel;
    private final JLabel nameLabel;
    private final JRadioButton trueButton;
    private final JRadioButton falseButton;
    private static final String[] literals = {
            decodeText(toSeedChars("")),
            decodeText(toSeedChars("")),
            decodeText(toSeedChars("")),
            decodeText(toSeedChars("")),
            decodeText(toSeedChars("")),
            decodeText(toSeedChars("")),
            decodeText(toSeedChars("")),
            decodeText(toSeedChars("")),
            decodeText(toSeedChars(""))
    };

    public BooleanPanel(PropertyDescriptor propertyDescriptor) {
        Assert.notNull(propertyDescriptor);
        descriptor = propertyDescriptor;
        resources = new Resources(literals[0]);
        panel = new JPanel();
        nameLabel = new JLabel();
        trueButton = new JRadioButton();
        falseButton = new JRadioButton();
        init();
    }

    public JComponent asComponent() {
        return panel;
    }

    public String getValue() {
        return trueButton.isSelected() ? Boolean.TRUE.toString() : Boolean.FALSE.toString();
    }

    public void setValue(String value) {
        boolean booleanValue = Boolean.parseBoolean(value);
        trueButton.setSelected(booleanValue);
        falseButton.setSelected(!booleanValue);
    }

    public void reset(String triggerType) {
        BooleanField descriptorType = (BooleanField) descriptor.getFieldType();
        boolean def = descriptorType.getDefaultValue();
        trueButton.setSelected(def);
        falseButton.setSelected(!def);
    }

    public String getName() {
        return descriptor.getPropertyName();
    }

    public boolean validate() {
        return true;
    }

    private void init() {
        ButtonGroup buttonGroup = new ButtonGroup();
        buttonGroup.add(trueButton);
        buttonGroup.add(falseButton);
        reset("");
        panel.setLayout(new MigLayout(literals[5], literals[1], literals[4]));
        panel.add(nameLabel, literals[3]);
        panel.add(trueButton, literals[2]);
        panel.add(falseButton);
        initI18n();
    }

    private void initI18n() {
        nameLabel.setText(resources.getString(literals[6],
                descriptor.getReadablePropertyName()));
        trueButton.setText(resources.getString(literals[8],
                descriptor.getReadablePropertyName()));
        falseButton.setText(resources.getString(literals[7],
                descriptor.getReadablePropertyName()));
    }

    private static char[] toSeedChars(String param) {
        char[] result = param.toCharArray();
        if (result.length < 2) {
            result[0] ^= 0x24;
        }
        return result;
    }


    private static String decodeText(char[] text) {
        // XOR with a repeating five-value key
        char[] buffer = text;
        for (int i = 0, stop = buffer.length; stop > i; i++) {
            buffer[i] ^= (i % 5 == 0) ? 0x4d : (i % 5 == 1) ? 0x04 : (i % 5 == 2) ?
                    0x0c : (i % 5 == 3) ? 0x1c : 0x24;
        }
        return new String(buffer).intern();
    }
}
