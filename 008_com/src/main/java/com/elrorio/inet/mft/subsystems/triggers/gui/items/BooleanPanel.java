package com.elrorio.inet.mft.subsystems.triggers.gui.items;

import com.elrorio.inet.mft.workflow.Action;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;

import javax.swing.JCheckBox;

import net.miginfocom.swing.MigLayout;

public class BooleanPanel extends PropertyPanel {

	private final JCheckBox valueBox;

	public BooleanPanel(PropertyDescriptor descriptor, Action action) {
		super(descriptor, action);
		valueBox = new JCheckBox();
		init();
	}

	public String getValue() {
		return valueBox.isSelected() ? Boolean.TRUE.toString() : Boolean.FALSE.toString();
	}

	public void setValue(String value) {
		boolean flag = Boolean.parseBoolean(value);
		valueBox.setSelected(flag);
	}

	public void reset(String parent) {
		BooleanField field = (BooleanField) descriptor.fieldType;
		valueBox.setSelected(field.defaultValue);
	}

	public boolean validate() {
		return true;
	}

	protected void init() {
		super.init();
		initPanel();
		initI18n();
	}

	private void initPanel() {
		panel.setLayout(new MigLayout(strings[3], strings[2], strings[1]));
		panel.add(valueBox);
		panel.add(helpLabel);
	}

	protected void initI18n() {
		valueBox.setText(resources.getString(strings[0], getLabel()));
	}

	private static char[] scrambleChars(String str) {
		char[] chars = str.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x52;
		}
		return chars;
	}

	private static String unscramble(char[] chars) {
		for (int i = 0, length = chars.length; i < length; i++) {
			switch (i % 5) {
				case 0:
					chars[i] ^= 0x2f;
					continue;

				case 1:
					chars[i] ^= 0x19;
					continue;

				case 2:
					chars[i] ^= 0x1a;
					continue;

				case 3:
					chars[i] ^= 0x56;
					continue;

				default:
					chars[i] ^= 0x52;
					continue;
				}
		}

		return new String(chars).intern();
	}

	private static final String[] strings = new String[]{
		unscramble(scrambleChars("")), unscramble(scrambleChars("")), unscramble(scrambleChars("")), unscramble(scrambleChars(""))
	};

	public static class Factory implements PropertyPanelFactory {

		public Factory() {
		}

		public boolean supports(PropertyDescriptor descriptor) {
			return descriptor.fieldType instanceof BooleanField;
		}

		public PropertyPanel create(PropertyDescriptor descriptor, Action action) throws CreationException {
			return new BooleanPanel(descriptor, action);
		}
	}
}
