package com.elrorio.inet.mft.subsystems.triggers.gui.items;

import com.elrorio.inet.managedtransfer.Registry;
import com.elrorio.inet.mft.workflow.Action;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.gui.tools.Enabler;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.ChoiceField;

import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;

import net.miginfocom.swing.MigLayout;

public class ChoicePanel extends PropertyPanel {

	private final ChoiceField field;
	private final String registryKey;
	private final JLabel nameLabel;
	private final JCheckBox optionBox;
	private final JComboBox valueBox;

	public ChoicePanel(PropertyDescriptor descriptor, Action action, String registryKey) {
		super(descriptor, action);
		field = (ChoiceField) descriptor.fieldType;
		this.registryKey = registryKey;
		nameLabel = new JLabel();
		optionBox = new JCheckBox();
		valueBox = new JComboBox(field.variants);
		init();
	}

	public String getValue() {
		Object value = field.optional && !optionBox.isSelected() ? null : valueBox.getSelectedItem();
		return value != null ? value.toString() : "";
	}

	public void setValue(String value) {
		if (StringTools.isValidString(value)) {
			valueBox.setSelectedItem(value);
			optionBox.setSelected(true);
			if (!showAdvanced) {
				return;
			}
		}
		reset("");
	}

	public void reset(String parent) {
		optionBox.setSelected(false);
		initValues(parent);
		initState();
		if (valueBox.getItemCount() > 0) {
			valueBox.setSelectedIndex(0);
		}
	}

	protected void init() {
		super.init();
		initPanel();
		initI18n();
		initState();
	}

	private void initPanel() {
		panel.setLayout(new MigLayout(strings[7], strings[4], strings[1]));
		if (field.optional) {
			panel.add(optionBox, strings[3]);
			panel.add(helpLabel, strings[6]);
			panel.add(valueBox);
			if (!showAdvanced) {
				return;
			}
		}
		panel.add(nameLabel);
		panel.add(helpLabel, strings[5]);
		panel.add(valueBox, strings[2]);
	}

	protected void initI18n() {
		nameLabel.setText(resources.getString(strings[0], getLabel()));
		optionBox.setText(resources.getString(strings[0], getLabel()));
	}

	private void initState() {
		boolean enabled = valueBox.getItemCount() > 0;
		nameLabel.setEnabled(enabled);
		optionBox.setEnabled(enabled);
		valueBox.setEnabled(enabled && (!field.optional || optionBox.isSelected()));
		if (field.optional) {
			Enabler.bind(optionBox, valueBox);
		}
	}

	private void initValues(String parent) {
		String keys[];
		boolean advanced = showAdvanced;
		if (registryKey == null) {
			return;
		}
		keys = (String[]) Registry.get(String.format(registryKey, parent));
		if (keys == null) {
			return;
		}
		valueBox.removeAllItems();
		String items[] = keys;
		int i = 0;
		for (int length = items.length; i < length;) {
			String value = items[i];
			valueBox.addItem(value);
			i++;
			if (advanced) {
				break;
			}
		}

	}

	private static char[] scrambleChars(String str) {
		char[] chars = str.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x78;
		}
		return chars;
	}

	private static String unscramble(char[] chars) {
		for (int i = 0, length = chars.length; i < length; i++) {
			switch (i % 5) {
				case 0:
					chars[i] ^= 0x5a;
					continue;

				case 1:
					chars[i] ^= 0x62;
					continue;

				case 2:
					chars[i] ^= 0x72;
					continue;

				case 3:
					chars[i] ^= 0x42;
					continue;

				default:
					chars[i] ^= 0x78;
					continue;
				}
		}

		return new String(chars).intern();
	}

	private static final String strings[] = new String[]{
		unscramble(scrambleChars("")), unscramble(scrambleChars("")), unscramble(scrambleChars("")), unscramble(scrambleChars("")), unscramble(scrambleChars("")), unscramble(scrambleChars("")),
		unscramble(scrambleChars("")), unscramble(scrambleChars(""))
	};

	public static class Factory implements PropertyPanelFactory {

		private final Map<String, String> keys;

		public Factory(Map<String, String> keys) {
			Assert.notNull(keys);
			this.keys = keys;
		}

		public boolean supports(PropertyDescriptor descriptor) {
			return descriptor.fieldType instanceof ChoiceField;
		}

		public PropertyPanel create(PropertyDescriptor descriptor, Action action) throws CreationException {
			return new ChoicePanel(descriptor, action, keys.get(descriptor.propertyName));
		}
	}
}
