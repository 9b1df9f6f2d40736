package com.elrorio.inet.mft.subsystems.triggers.gui.items;

import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.elements.IntegerSpinner;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.IntegerField;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class IntegerPanel implements PropertyPanel {

    private final PropertyDescriptor descriptor;
    private final Resources          resources;

    private final JPanel             panel;
    private final JLabel             nameLabel;
    private final IntegerSpinner     valueSpinner;

    private static final String[] encodedStrings = new String[] { decodeString(toXorChars("")),
                                                                  decodeString(toXorChars("")),
                                                                  decodeString(toXorChars("")),
                                                                  decodeString(toXorChars("")),
                                                                  decodeString(toXorChars("")),
                                                                  decodeString(toXorChars("")),
                                                                  decodeString(toXorChars(""))
    };

    public IntegerPanel(PropertyDescriptor descriptor) {
        Assert.notNull(descriptor);

        this.descriptor = descriptor;
        this.resources = new Resources(encodedStrings[1]);

        panel        = new JPanel();
        nameLabel    = new JLabel();

        IntegerField field = (IntegerField)this.descriptor.getFieldType();
        valueSpinner = new IntegerSpinner(field.getMinValue(), field.getMaxValue(), field.getStepValue(), field.getDefaultValue());

        init();
    }

    public JComponent asComponent() {
        return panel;
    }

    public String getValue() {
        return Integer.toString(valueSpinner.getIntValue());
    }

    public void setValue(String value) {
        valueSpinner.setIntValue(Integer.parseInt(value));
    }

    public void reset() {
        IntegerField field = (IntegerField)descriptor.getFieldType();
        valueSpinner.setIntValue(field.getDefaultValue());
    }

    public String getName() {
        return descriptor.getPropertyName();
    }

    public boolean validate() {
        return true;
    }

    private void init() {
        panel.setLayout(new MigLayout(encodedStrings[2], encodedStrings[3], encodedStrings[6]));
        panel.add(nameLabel, encodedStrings[5]);
        panel.add(valueSpinner, encodedStrings[4]);

        initI18n();
    }

    private void initI18n() {
        nameLabel.setText(resources.getString(encodedStrings[0], descriptor.getReadablePropertyName()));
    }

    private static char[] toXorChars(String string)
    {
        char[] result = string.toCharArray();

        if(result.length < 2)
        {
            result[0] ^= 119;
        }

        return result; 
    }


   // XORs each char with a repeating five-value key to restore a string constant
   private static String decodeString(char[] chars)
    {
        for(int i=0, j=(chars).length; i<j; i++)
        {
            chars[i] ^= (i % 5 == 0 ? 95 : (i % 5 == 1 ? 94 : (i % 5 == 2 ? 24 : (i % 5 == 3 ? 121 : 119))));
        }

        return new String(chars).intern();
    }
}
