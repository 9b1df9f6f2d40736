package com.elrorio.inet.mft.subsystems.triggers.gui.items;

import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.mft.workflow.Action;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.PasswordField;

import javax.swing.JLabel;
import javax.swing.JPasswordField;

import net.miginfocom.swing.MigLayout;

public class PasswordPanel extends AbstractPropertyPanel {

    private final JLabel nameLabel;
    private final JPasswordField valueField;
    private static final String[] strings = {xorDecode(xorChars("")), xorDecode(xorChars("")), xorDecode(xorChars("")), xorDecode(xorChars("")), xorDecode(xorChars("")), xorDecode(xorChars("")), xorDecode(xorChars(""))};

    public PasswordPanel(PropertyDescriptor property, Action action) {
        super(property, action);

        nameLabel = new JLabel();
        valueField = new JPasswordField();

        init();
    }

    @Override
    public String getValue() {
        return new String(valueField.getPassword());
    }

    @Override
    public void setValue(String value) {
        valueField.setText(value);
    }

    @Override
    public void reset(String defaultValue) {
        PasswordField password = (PasswordField) descriptor.getFieldType();
        valueField.setText(password.getDefaultValue());
    }

    protected void init() {
        super.init();

        initPanel();
        initI18n();
        initListeners();
    }

    private void initListeners() {
        Registry.getClipboardMenuController().bind(valueField);
    }

    private void initPanel() {
        panel.setLayout(new MigLayout(strings[1], strings[0], strings[2]));
        panel.add(nameLabel);
        panel.add(helpLabel, strings[4]);
        panel.add(valueField, strings[3]);
    }

    protected void initI18n() {
        String key = descriptor.isRequired() ? strings[6] : strings[5];
        nameLabel.setText(resources.getString(key, descriptor.getReadablePropertyName()));
    }

    /**
     * Splits an encoded string into characters; a single character gets an extra key.
     */
    private static char[] xorChars(final String plain) {
        char[] chars = plain.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x31;
        }
        return chars;
    }

    /**
     * Decodes array of characters producing plain text.
     */
    private static String xorDecode(final char[] chars) {
        for (int i = 0, charsLength = chars.length; i < charsLength; i++) {
            char rand;
            int assign;
            switch (i % 5) {
                case 0:
                    assign = 0x2c;
                    break;
                case 1:
                    assign = 0x3b;
                    break;
                case 2:
                    assign = 0x3b;
                    break;
                case 3:
                    assign = 0x71;
                    break;
                default:
                    assign = 0x31;
            }
            rand = (char) assign;
            chars[i] ^= rand;
        }
        return new String(chars).intern();
    }

    public static class Factory implements PropertyPanelFactory {

        public boolean supports(PropertyDescriptor property) {
            return property.getFieldType() instanceof PasswordField;
        }

        public PropertyPanel create(PropertyDescriptor property, Action action) throws CreationException {
            return new PasswordPanel(property, action);
        }
    }

}
