package com.elrorio.inet.mft.subsystems.triggers.gui.items;

import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.MemoField;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import net.miginfocom.swing.MigLayout;

public class MemoPanel implements PropertyPanel {

    private final PropertyDescriptor descriptor;
    private final Resources          resources;

    private final JPanel             panel;
    private final JLabel             nameLabel;
    private final JTextArea          valueField;

    private static final String[] encodedStrings = new String[] { decodeString(toXorChars("")),
                                                                  decodeString(toXorChars("")),
                                                                  decodeString(toXorChars("")),
                                                                  decodeString(toXorChars("")),
                                                                  decodeString(toXorChars("")),
                                                                  decodeString(toXorChars("")),
                                                                  decodeString(toXorChars("")),
                                                                  decodeString(toXorChars(""))
    };

    public MemoPanel(PropertyDescriptor descriptor) {
        Assert.notNull(descriptor);

        this.descriptor = descriptor;
        this.resources = new Resources(encodedStrings[0]);

        panel       = new JPanel();
        nameLabel   = new JLabel();
        valueField  = new JTextArea(6, 20);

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
        MemoField field = (MemoField)descriptor.getFieldType();
        valueField.setText(field.getDefaultValue());
    }

    public String getName() {
        return descriptor.getPropertyName();
    }

    public boolean validate() {
        return !descriptor.isRequired() || getValue().length() > 0;
    }

    private void init() {
        panel.setLayout(new MigLayout(encodedStrings[5], encodedStrings[1], encodedStrings[3]));
        panel.add(nameLabel, encodedStrings[2]);
        panel.add(new JScrollPane(valueField), encodedStrings[4]);

        initI18n();
    }

    private void initI18n() {
        nameLabel.setText(resources.getString(getNameKey(), descriptor.getReadablePropertyName()));
    }

    private String getNameKey() {
        return descriptor.isRequired() ? encodedStrings[6] : encodedStrings[7];
    }

    private static char[] toXorChars(String string)
    {
        char[] result = string.toCharArray();

        if(result.length < 2)
        {
            result[0] ^= 33;
        }

        return result; 
    }


   // XORs each char with a repeating five-value key to restore a string constant
   private static String decodeString(char[] chars)
    {
        for(int i=0, j=(chars).length; i<j; i++)
        {
            chars[i] ^= (i % 5 == 0 ? 29 : (i % 5 == 1 ? 49 : (i % 5 == 2 ? 31 : (i % 5 == 3 ? 15 : 33))));
        }

        return new String(chars).intern();
    }
}
