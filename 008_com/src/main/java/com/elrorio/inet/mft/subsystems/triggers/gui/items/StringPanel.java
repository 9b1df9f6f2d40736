package com.elrorio.inet.mft.subsystems.triggers.gui.items;

import com.elrorio.inet.managedtransfer.Registry;
import com.elrorio.inet.mft.workflow.Action;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;

import javax.swing.JLabel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class StringPanel extends PropertyPanel {

    private final JLabel nameLabel = new JLabel();
    private final JTextField valueField = new JTextField();

    private static final String[] layoutKeys = new String[]{
            unscramble(scrambleChars("")),
            unscramble(scrambleChars("")),
            unscramble(scrambleChars("")),
            unscramble(scrambleChars("")),
            unscramble(scrambleChars("")),
            unscramble(scrambleChars("")),
            unscramble(scrambleChars(""))
    };

    public StringPanel(PropertyDescriptor desc, Action action) {
        super(desc, action);
        init();
    }

    @Override
    public String getValue() {
        return valueField.getText();
    }

    @Override
    public void setValue(String value) {
        valueField.setText(value);
    }

    @Override
    public void reset(String value) {
        StringField field = (StringField) descriptor.fieldType;
        valueField.setText(field.getDefaultValue());
    }

    @Override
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
        panel.setLayout(new MigLayout(layoutKeys[3], layoutKeys[2], layoutKeys[5]));
        panel.add(nameLabel);
        panel.add(helpLabel, layoutKeys[6]);
        panel.add(valueField, layoutKeys[4]);
    }

    protected void initI18n() {
        String key = descriptor.required ? layoutKeys[0] : layoutKeys[1];
        nameLabel.setText(resources.getString(key, getLabel()));
    }

    private static char[] scrambleChars(String str) {
        char[] charArray = str.toCharArray();
        if (charArray.length < 2) {
            charArray[0] ^= 16;
        }
        return charArray;
    }

    private static String unscramble(char[] scrambled) {
        int length = scrambled.length;
        for (int i = 0; i < length; i++) {
            scrambled[i] = (char) (scrambled[i] ^ ((i % 5 != 0) ? ((i % 5 != 1) ? ((i % 5 != 2) ? ((i % 5 != 3) ? 16 : 62) : 77) : 13) : 16));
        }
        return new String(scrambled).intern();
    }

    public static class Factory implements PropertyPanelFactory {

        public boolean supports(PropertyDescriptor descriptor) {
            return (descriptor.fieldType instanceof StringField);
        }

        public PropertyPanel create(PropertyDescriptor descriptor, Action action) throws CreationException {
            return new StringPanel(descriptor, action);
        }

    }

}
