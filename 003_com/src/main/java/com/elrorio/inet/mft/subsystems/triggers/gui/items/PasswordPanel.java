package com.elrorio.inet.mft.subsystems.triggers.gui.items;

import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.PasswordField;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

import net.miginfocom.swing.MigLayout;

public class PasswordPanel implements PropertyPanel {

    private final PropertyDescriptor descriptor;
    private final Resources          resources;

    private final JPanel             panel;
    private final JLabel             nameLabel;
    private final JPasswordField     valueField;

    private static final String[] encodedStrings = new String[] { decodeString(toXorChars("")),
                                                                  decodeString(toXorChars("")),
                                                                  decodeString(toXorChars("")),
                                                                  decodeString(toXorChars("")),
                                                                  decodeString(toXorChars("")),
                                                                  decodeString(toXorChars("")),
                                                                  decodeString(toXorChars("")),
                                                                  decodeString(toXorChars(""))
    };

    public PasswordPanel(PropertyDescriptor descriptor) {
        Assert.notNull(descriptor);

        this.descriptor = descriptor;
        this.resources = new Resources(encodedStrings[7]);

        panel       = new JPanel();
        nameLabel   = new JLabel();
        valueField  = new JPasswordField();

        init();
    }

    public JComponent asComponent() {
        return panel;
    }

    public String getValue() {
        return new String(valueField.getPassword());
    }

    public void setValue(String value) {
        valueField.setText(value);
    }

    public void reset() {
        PasswordField field = (PasswordField)descriptor.getFieldType();
        valueField.setText(field.getDefaultValue());
    }

    public String getName() {
        return descriptor.getPropertyName();
    }

    public boolean validate() {
        return !descriptor.isRequired() || getValue().length() > 0;
    }

    private void init() {
        panel.setLayout(new MigLayout(encodedStrings[3], encodedStrings[2], encodedStrings[6]));
        panel.add(nameLabel, encodedStrings[4]);
        panel.add(valueField, encodedStrings[5]);

        initI18n();
    }

    private void initI18n() {
        nameLabel.setText(resources.getString(getNameKey(), descriptor.getReadablePropertyName()));
    }

    private String getNameKey() {
        return descriptor.isRequired() ? encodedStrings[1] : encodedStrings[0];
    }

    private static char[] toXorChars(String string)
    {
        char[] result = string.toCharArray();

        if(result.length < 2)
        {
            result[0] ^= 97;
        }

        return result; 
    }


   // XORs each char with a repeating five-value key to restore a string constant
   private static String decodeString(char[] chars)
    {
        for(int i=0, j=(chars).length; i<j; i++)
        {
            chars[i] ^= (i % 5 == 0 ? 10 : (i % 5 == 1 ? 110 : (i % 5 == 2 ? 81 : (i % 5 == 3 ? 90 : 97))));
        }

        return new String(chars).intern();
    }
}
