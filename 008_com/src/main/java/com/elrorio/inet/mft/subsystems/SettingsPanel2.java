package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.managedtransfer.Registry;
import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.elements.ButtomEtchedBorder;
import com.elrorio.util.gui.tools.Enabler;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

class SettingsPanel2
		extends JPanel implements ChangeEvent2 {

	private final Resources resources = new Resources(SettingsPanel2.class.getPackage().getName() + strings[6]);
	private final JLabel titleLabel = new JLabel();
	private final JLabel nameLabel = new JLabel();
	private final JTextField nameField = new JTextField();
	private final JLabel hostLabel = new JLabel();
	private final JTextField hostField = new JTextField();
	private final JLabel portLabel = new JLabel();
	private final JTextField portField = new JTextField();
	private final JCheckBox enabledCheckBox = new JCheckBox();
	private final JComboBox choiceBox = new JComboBox();

	private Action saveAction;
	private Action cancelAction;

	SettingsPanel2(ListenerAction controller) {
		super();
		int mode = SubsystemFlags.mode;
		saveAction = new SaveAction(this, resources, strings[7], controller);
		cancelAction = new CancelAction(this, resources, strings[8], controller);
		initLayout();
		if (mode != 0) {
			AbstractEvent.flag = !AbstractEvent.flag;
		}
	}

	public String getNameText() {
		return nameField.getText();
	}

	@Override
	public void setNameText(String name) {
		nameField.setText(name);
	}

	public String getHost() {
		return hostField.getText();
	}

	@Override
	public void setHost(String host) {
		hostField.setText(host);
	}

	public String getPort() {
		return portField.getText();
	}

	@Override
	public void setPort(String port) {
		portField.setText(port);
	}

	public String getSelectedOption() {
		return enabledCheckBox.isSelected() ? (String) choiceBox.getSelectedItem() : null;
	}

	@Override
	public void setSelectedOption(String option) {
		DefaultComboBoxModel dataModel = (DefaultComboBoxModel) choiceBox.getModel();
		if (dataModel.getIndexOf(option) != -1) {
			choiceBox.setSelectedItem(option);
			enabledCheckBox.setSelected(true);
			if (SubsystemFlags.mode == 0) {
				return;
			}
		}
		enabledCheckBox.setSelected(false);
	}

	@Override
	public void setOptions(String... options) {
		choiceBox.setModel(new DefaultComboBoxModel(options));
		enabledCheckBox.setEnabled(options.length != 0);
	}

	private void initLayout() {
		layoutPanels();
		setLabelTexts();
		bindClipboardAndStrokes();
	}

	private void bindClipboardAndStrokes() {
		Registry.getClipboardMenuController().bind(nameField);
		Registry.getClipboardMenuController().bind(hostField);
		Registry.getClipboardMenuController().bind(portField);
		setupKeyStrokes();
	}

	private void layoutPanels() {
		Enabler.bind(enabledCheckBox, choiceBox);
		setLayout(new BorderLayout(0, 0));
		add(createTitlePanel(), strings[18]);
		add(createFormPanel(), strings[17]);
		add(createButtonPanel(), strings[16]);
	}

	private void setLabelTexts() {
		titleLabel.setText(resources.getString(strings[ 2]));
		nameLabel.setText(resources.getString(strings[ 0]));
		hostLabel.setText(resources.getString(strings[ 3]));
		portLabel.setText(resources.getString(strings[ 1]));
		enabledCheckBox.setText(resources.getString(strings[ 4]));
	}

	private void setupKeyStrokes() {
		UITools.setupStroke(this, KeyEvent.VK_ENTER, strings[20], saveAction);
		UITools.setupStroke(this, KeyEvent.VK_ESCAPE, strings[19], cancelAction);
	}

	private JPanel createTitlePanel() {
		titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD));
		JPanel result = new JPanel(new MigLayout(strings[5]));
		result.add(titleLabel);
		result.setBackground(Color.WHITE);
		result.setBorder(new ButtomEtchedBorder());
		return result;
	}

	private JPanel createFormPanel() {
		JPanel result = new JPanel(new MigLayout(strings[11], strings[12], strings[9]));
		result.setBorder(new ButtomEtchedBorder());
		result.add(nameLabel);
		result.add(nameField);
		result.add(hostLabel);
		result.add(hostField);
		result.add(portLabel);
		result.add(portField);
		result.add(enabledCheckBox);
		result.add(choiceBox, strings[ 10]);
		return result;
	}

	private JPanel createButtonPanel() {
		JPanel result = new JPanel(new MigLayout(strings[14]));
		result.add(new JButton(saveAction), strings[13]);
		result.add(new JButton(cancelAction), strings[15]);
		return result;
	}

	// Single-character strings get an extra XOR before the keyed decoding.
	private static char[] toKeyedChars(String src) {
		char[] result = src.toCharArray();
		if (result.length < 2) {
			result[0] ^= 0x4A;
		}
		return result;
	}

	// Decodes a string constant by XOR with a repeating five-value key.
	private static String decodeStrings(char[] src) {
		for (int i = 0, x = src.length; i < x; i++) {
			src[i] ^= decodeMasks[i % decodeMasks.length];
		}
		return new String(src).intern();
	}

	private static final int[] decodeMasks = new int[]{0x21, 0x04, 0x4D, 0x1B, 0x4A};

	private static final String[] strings = new String[]{
			/* 00 */ decodeStrings(toKeyedChars("")),
			/* 01 */ decodeStrings(toKeyedChars("")),
			/* 02 */ decodeStrings(toKeyedChars("")),
			/* 03 */ decodeStrings(toKeyedChars("")),
			/* 04 */ decodeStrings(toKeyedChars("")),
			/* 05 */ decodeStrings(toKeyedChars("")),
			/* 06 */ decodeStrings(toKeyedChars("")),
			/* 07 */ decodeStrings(toKeyedChars("")),
			/* 08 */ decodeStrings(toKeyedChars("")),
			/* 09 */ decodeStrings(toKeyedChars("")),
			/* 10 */ decodeStrings(toKeyedChars("")),
			/* 11 */ decodeStrings(toKeyedChars("")),
			/* 12 */ decodeStrings(toKeyedChars("")),
			/* 13 */ decodeStrings(toKeyedChars("")),
			/* 14 */ decodeStrings(toKeyedChars("")),
			/* 15 */ decodeStrings(toKeyedChars("")),
			/* 16 */ decodeStrings(toKeyedChars("")),
			/* 17 */ decodeStrings(toKeyedChars("")),
			/* 18 */ decodeStrings(toKeyedChars("")),
			/* 19 */ decodeStrings(toKeyedChars("")),
			/* 20 */ decodeStrings(toKeyedChars("")),
	};

}
