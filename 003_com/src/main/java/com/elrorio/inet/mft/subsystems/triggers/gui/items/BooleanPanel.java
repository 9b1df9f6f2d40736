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

    public BooleanPanel(PropertyDescriptor descriptor) {
        Assert.notNull(descriptor);

        this.descriptor = descriptor;
        this.resources = new Resources(strings[5]);

        this.panel = new JPanel();
        this.nameLabel = new JLabel();
        this.trueButton = new JRadioButton();
        this.falseButton = new JRadioButton();

        init();
    }

    public JComponent asComponent() {
        return panel;
    }

    public String getValue() {
        return trueButton.isSelected() ? Boolean.TRUE.toString() : Boolean.FALSE.toString();
    }

    public void setValue(String value) {
        boolean checked = Boolean.parseBoolean(value);

        trueButton.setSelected(checked);
        falseButton.setSelected(!checked);
    }

    public void reset() {
        boolean checked = ((BooleanField) descriptor.getFieldType()).getDefaultValue();

        trueButton.setSelected(checked);
        falseButton.setSelected(!checked);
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

        reset();

        panel.setLayout(new MigLayout(strings[2], strings[4], strings[0]));
        panel.add(nameLabel,   strings[3]);
        panel.add(trueButton,  strings[1]);
        panel.add(falseButton);

        initI18n();
    }

    private void initI18n() {
        nameLabel.setText(resources.getString(strings[8], descriptor.getReadablePropertyName()));
        trueButton.setText(resources.getString(strings[6], descriptor.getReadablePropertyName()));
        falseButton.setText(resources.getString(strings[7], descriptor.getReadablePropertyName()));
    }
    private static final String[] strings = new String[]{   decode(prepare("")),
decode(prepare("")),
decode(prepare("")),
decode(prepare("")),
decode(prepare("")),
decode(prepare("")),
decode(prepare("")),
decode(prepare("")),
decode(prepare(""))};

    private static char[] prepare(String string) {
        char[] chars = string.toCharArray();

        if (chars.length < 2) {
            chars[0] ^= 38;
        }
        return chars;
    }

    private static String decode(char[] array) {
        for (int index = 0, length; index < (length = array.length); ++index) {
            char c = array[index];

            switch (index % 5) {
                case 0:
                    c ^= 87;
                    break;
                case 1:
                    c ^= 8;
                    break;
                case 2:
                    c ^= 99;
                    break;
                case 3:
                    c ^= 113;
                    break;
                default:
                    c ^= 38;
                    break;
            }

            array[index] = c;
        }
        return new String(array).intern();
    }
}
