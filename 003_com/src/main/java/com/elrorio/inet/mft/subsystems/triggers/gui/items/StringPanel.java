package com.elrorio.inet.mft.subsystems.triggers.gui.items;

import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class StringPanel implements PropertyPanel {

    private final PropertyDescriptor descriptor;
    private final Resources resources;

    private final JPanel panel;
    private final JLabel nameLabel;
    private final JTextField valueField;


    public StringPanel(PropertyDescriptor descriptor) {
        Assert.notNull(descriptor);
        this.descriptor = descriptor;

        resources = new Resources(STRINGS[7]);

        panel = new JPanel();
        nameLabel = new JLabel();
        valueField = new JTextField();

        init();
    }

    public JComponent asComponent() {
        return panel;
    }

    public String getValue() {
        return valueField.getText();
    }

    public void setValue(String value) {
        valueField.setText(value);
    }

    public void reset() {
        StringField fieldType = (StringField) descriptor.getFieldType();
        valueField.setText(fieldType.getDefaultValue());
    }

    public String getName() {
        return descriptor.getPropertyName();
    }

    public boolean validate() {
        return !descriptor.isRequired() || getValue().length() > 0;
    }

    private void init() {
        panel.setLayout(new MigLayout(STRINGS[2], STRINGS[3], STRINGS[1]));
        panel.add(nameLabel, STRINGS[0]);
        panel.add(valueField, STRINGS[4]);

        initI18n();
    }

    private void initI18n() {
        nameLabel.setText(resources.getString(getNameKey(), descriptor.getReadablePropertyName()));
    }

    private String getNameKey() {
        return descriptor.isRequired() ? STRINGS[6] : STRINGS[5];
    }

    // Second step of decoding the string table: xor with a repeating five-value key.
    private static String decode(char[] chars) {
        int length = chars.length;
        int index = 0;
        while (length > index) {
            char c = chars[index];
            int key;
            switch (index % 5) {
                case 0: {
                    key = 16;
                    break;
                }
                case 1: {
                    key = 5;
                    break;
                }
                case 2: {
                    key = 110;
                    break;
                }
                case 3: {
                    key = 6;
                    break;
                }
                default: {
                    key = 38;
                    break;
                }
            }
            chars[index] = (char)(c ^ key);
            ++index;
        }
        return new String(chars).intern();
    }

    // First step of decoding the string table.
    private static char[] prepare(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 0x26);
        }
        return chars;
    }

    private static final String[] STRINGS = {decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")),
            decode(prepare(""))};
}
