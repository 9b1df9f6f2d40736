package com.elrorio.inet.mft.subsystems.triggers.gui.items;

import com.elrorio.inet.mft.workflow.Action;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

import net.miginfocom.swing.MigLayout;

public class BooleanPanel extends AbstractPropertyPanel {

    private final JLabel nameLabel;
    private final JRadioButton trueButton;
    private final JRadioButton falseButton;

    public BooleanPanel(PropertyDescriptor descriptor, Action action) {
        super(descriptor, action);
        this.nameLabel = new JLabel();
        this.trueButton = new JRadioButton();
        this.falseButton = new JRadioButton();

        init();
    }

    public String getValue() {
        return trueButton.isSelected() ? Boolean.TRUE.toString() : Boolean.FALSE.toString();
    }

    public void setValue(String value) {
        boolean b = Boolean.parseBoolean(value);
        trueButton.setSelected(b);
        falseButton.setSelected(!b);
    }

    public void reset(String scope) {
        boolean b = ((BooleanField) descriptor.getFieldType()).getDefaultValue();
        trueButton.setSelected(b);
        falseButton.setSelected(!b);
    }

    public boolean validate() {
        return true;
    }

    protected void init() {
        boolean enabled = HelpDialog.enabled;
        super.init();

        ButtonGroup buttonGroup = new ButtonGroup();

        buttonGroup.add(trueButton);
        buttonGroup.add(falseButton);

        reset("");

        panel.setLayout(new MigLayout(labelKeys[4], labelKeys[3], labelKeys[2]));

        panel.add(nameLabel);
        panel.add(helpLabel, labelKeys[0]);
        panel.add(trueButton, labelKeys[1]);
        panel.add(falseButton);

        initI18n();
        if (AbstractEvent.enabled) {
            HelpDialog.enabled = !enabled;
        }
    }

    protected void initI18n() {
        nameLabel.setText(resources.getString(labelKeys[7], descriptor.getReadablePropertyName()));
        trueButton.setText(resources.getString(labelKeys[6], descriptor.getReadablePropertyName()));
        falseButton.setText(resources.getString(labelKeys[5], descriptor.getReadablePropertyName()));
    }

    private static final String[] labelKeys = new String[] {
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars(""))
    };

    private static char[] xorChars(String s) {
        char[] c = s.toCharArray();
        if (c.length < 2) {
            c[0] ^= 'R';
        }
        return c;
    }

    // Reverses the XOR masking applied to the string literals of this class.
    private static String decodeString(char[] c) {
        for (int i = 0, m = c.length; i < m; i++) {
            switch (i % 5) {
                case 0:
                    c[i] ^= ';';
                    break;
                case 1:
                    c[i] ^= '5';
                    break;
                case 2:
                    c[i] ^= 4;
                    break;
                case 3:
                    c[i] ^= '\'';
                    break;
                default:
                    c[i] ^= 'R';
            }
        }
        return (new String(c)).intern();
    }

    public static class Factory implements PropertyPanelFactory {

        public boolean supports(PropertyDescriptor descriptor) {
            return descriptor.getFieldType() instanceof BooleanField;
        }

        public PropertyPanel create(PropertyDescriptor descriptor, Action action) throws PropertyPanelFactory.CreationException {
            return new BooleanPanel(descriptor, action);
        }
    }
}
