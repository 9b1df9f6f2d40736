package com.elrorio.inet.mft.subsystems.triggers.gui.items;

import com.elrorio.inet.mft.workflow.Action;
import com.elrorio.util.gui.elements.IntegerSpinner;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.IntegerField;

import javax.swing.JLabel;

import net.miginfocom.swing.MigLayout;

public class IntegerPanel extends AbstractPropertyPanel {

    private final JLabel nameLabel;
    private final IntegerSpinner valueSpinner;
    private static final String[] strings = {xorDecode(xorChars("")), xorDecode(xorChars("")), xorDecode(xorChars("")), xorDecode(xorChars("")), xorDecode(xorChars("")), xorDecode(xorChars(""))};

    public IntegerPanel(PropertyDescriptor aProperty, Action action) {
        super(aProperty, action);

        nameLabel = new JLabel();

        IntegerField type = (IntegerField) descriptor.getFieldType();
        valueSpinner = new IntegerSpinner(type.getMinValue(), type.getMaxValue(), type.getStepValue(), type.getDefaultValue());

        init();
    }

    @Override
    public String getValue() {
        return Integer.toString(valueSpinner.getIntValue());
    }

    @Override
    public void setValue(String value) {
        valueSpinner.setIntValue(Integer.parseInt(value));
    }

    @Override
    public void reset(String defaultValue) {
        IntegerField type = (IntegerField) descriptor.getFieldType();
        valueSpinner.setIntValue(type.getDefaultValue());
    }

    @Override
    public boolean validate() {
        return true;
    }

    protected void init() {
        super.init();

        panel.setLayout(new MigLayout(strings[1], strings[3], strings[0]));
        panel.add(nameLabel);
        panel.add(helpLabel, strings[4]);
        panel.add(valueSpinner, strings[2]);

        initI18n();
    }

    protected void initI18n() {
        nameLabel.setText(resources.getString(strings[5], descriptor.getReadablePropertyName()));
    }

    /**
     * Splits an encoded string into characters; a single character gets an extra key.
     */
    private static char[] xorChars(final String plain) {
        char[] chars = plain.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x09;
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
                    assign = 0x40;
                    break;
                case 1:
                    assign = 0x73;
                    break;
                case 2:
                    assign = 0x6f;
                    break;
                case 3:
                    assign = 0x4a;
                    break;
                default:
                    assign = 0x09;
            }
            rand = (char) assign;
            chars[i] ^= rand;
        }
        return new String(chars).intern();
    }

    public static class Factory implements PropertyPanelFactory {

        public boolean supports(PropertyDescriptor property) {
            return property.getFieldType() instanceof IntegerField;
        }

        public PropertyPanel create(PropertyDescriptor property, Action action) throws CreationException {
            return new IntegerPanel(property, action);
        }
    }
}
