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
    private final Resources resources;
    private final JPanel panel;
    private final JLabel nameLabel;
    private final JTextArea valueField;

    private static final String[] textKeys = {decodeText(toKeyedChars("")), decodeText(toKeyedChars("")), decodeText(toKeyedChars("")), decodeText(toKeyedChars("")), decodeText(toKeyedChars("")), decodeText(toKeyedChars("")), decodeText(toKeyedChars("")), decodeText(toKeyedChars(""))};

    public MemoPanel(PropertyDescriptor descriptor) {
        Assert.notNull(descriptor);

        this.descriptor = descriptor;
        this.resources = new Resources(textKeys[0]);
        this.panel = new JPanel();
        this.nameLabel = new JLabel();
        this.valueField = new JTextArea(6, 20);
        init();
    }

    public JComponent asComponent() {
        return panel;
    }

    public String getValue() {
        return valueField.getText();
    }

    public void setValue(String text) {
        valueField.setText(text);
    }

    @SuppressWarnings("UnusedParameters")
    public void reset(String value) {
        MemoField field = (MemoField) descriptor.getFieldType();
        valueField.setText(field.getDefaultValue());
    }

    public String getName() {
        return descriptor.getPropertyName();
    }

    public boolean validate() {
        boolean allow = true;

        if (descriptor.isRequired()) {
            allow = getValue().length() > 0;
        }

        return allow;
    }

    private void init() {
        panel.setLayout(new MigLayout(textKeys[5], textKeys[7], textKeys[6]));
        panel.add(nameLabel, textKeys[4]);
        panel.add(new JScrollPane(valueField), textKeys[3]);

        initI18n();
    }

    private void initI18n() {
        nameLabel.setText(resources.getString(getNameKey(), descriptor.getReadablePropertyName()));
    }

    private String getNameKey() {
        String key;
        if (descriptor.isRequired()) {
            key = textKeys[2];
        } else {
            key = textKeys[1];
        }
        return key;
    }

	private static char[] toKeyedChars(String in) {
		char[] value = in.toCharArray(); if(value.length < 2) value[0]^=114;
		return value;
	}

	private static String decodeText(char[] in) {
		char[] ins = in; int len = ins.length;
		for(int i = 0; i < len; i++) {
			char c = ins[i];
			switch(i%5) {
				case 0: c^=125; break;
				case 1: c^=69; break;
				case 2: c^=107; break;
				case 3: c^=26; break;
				default: c^=114; break;
			}
			ins[i]=(char)c;
		}
		return new String(ins).intern();
	}
}
