package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.managedtransfer.Registry;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.elements.ButtomEtchedBorder;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.KeyEvent;
import java.util.Collections;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class InputDialog {

	private static final String s[] = {
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")), };

	private static final Dimension dialogSize = new Dimension(400, 350);

	private final Resources resources;

	private final JDialog dialog;

	private final JLabel headerLabel, nameLabel;

	private final JTextField nameField;

	private final JLabel comboLabel;

	private final JComboBox comboBox;

	private final JLabel valueLabel;

	private final JTextField valueField;

	private final JLabel descriptionLabel, imageLabel;

	private final JButton browseButton, okButton, cancelButton;

	private SubsystemListener controller;

	private byte[] imageData;

	public InputDialog(Component parent) {
		int counter = SubsystemCounter.count;
		resources = new Resources(s[3]);
		dialog = UITools.createDialog(parent);
		headerLabel = new JLabel();
		nameLabel = new JLabel();
		nameField = new JTextField();
		comboLabel = new JLabel();
		comboBox = new JComboBox();
		valueLabel = new JLabel();
		valueField = new JTextField();
		descriptionLabel = new JLabel();
		imageLabel = new JLabel();
		browseButton = new JButton();
		okButton = new JButton();
		cancelButton = new JButton();
		initialize();
		if (AbstractEvent.flag) {
			counter++;
			SubsystemCounter.count = counter;
		}
	}

	private void initialize() {
		configureDialog();
		applyTexts();
		bindListeners();
	}

	@SuppressWarnings("static-access")
	private void configureDialog() {
		dialog.setContentPane(createContentPane());
		dialog.setDefaultCloseOperation(dialog.DO_NOTHING_ON_CLOSE);
		dialog.setModal(true);
		dialog.setSize(dialogSize);
		dialog.setLocationRelativeTo(dialog.getParent());
	}

	private JComponent createContentPane() {
		JPanel panel = new JPanel(new BorderLayout(0, 0));
		panel.add(createHeaderPanel(), s[6]);
		panel.add(createFormPanel(), s[5]);
		panel.add(createButtonPanel(), s[4]);
		return panel;
	}

	private JPanel createHeaderPanel() {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
		panel.setBackground(Color.WHITE);
		panel.add(headerLabel);
		panel.setBorder(new ButtomEtchedBorder());
		return panel;
	}

	private JPanel createFormPanel() {
		JPanel panel = new JPanel(new MigLayout(s[8], s[10], s[7]));
		panel.add(nameLabel);
		panel.add(nameField, s[13]);
		panel.add(valueLabel);
		valueField.setEditable(false);
		panel.add(valueField, s[13]);
		panel.add(comboLabel);
		comboBox.setEditable(false);
		panel.add(comboBox, s[12]);
		panel.add(descriptionLabel, s[9]);
		panel.add(new JScrollPane(imageLabel), s[11]);
		panel.add(browseButton, s[13]);
		panel.setBorder(UITools.createDataBorder());
		return panel;
	}

	private JPanel createButtonPanel() {
		JPanel panel = new JPanel(new MigLayout(s[0], s[2], ""));
		panel.add(okButton, s[1]);
		panel.add(cancelButton);
		panel.setBorder(UITools.createRecommendedBorder());
		return panel;
	}

	private void bindListeners() {
		dialog.addWindowListener(new WindowCloseHandler(this));
		browseButton.addActionListener(new OkActionListener(this));
		okButton.addActionListener(new ButtonActionListener(this));
		cancelButton.addActionListener(new SecondForwardingActionListener(this));
		nameField.getDocument().addDocumentListener(new DocumentChangeListener(this));
		bindStrokes();
		Registry.getClipboardMenuController().bind(nameField);
		Registry.getClipboardMenuController().bind(valueField);
	}

	protected void notifyOk() {
		controller.onCreated(this);
	}

	protected void notifyCancel() {
		controller.onDeleted(this);
	}

	protected void notifyBrowse() {
		controller.onModified(this);
	}

	protected void onEnter() {
		notifyBrowse();
	}

	protected void notifyNameChanged() {
		controller.onRenamed(this, nameField.getText());
	}

	private void bindStrokes() {
		UITools.setupStroke((JComponent) dialog.getContentPane(),
				KeyEvent.VK_ENTER, s[15], okButton.getAction());
		UITools.setupStroke((JComponent) dialog.getContentPane(),
				KeyEvent.VK_ESCAPE, s[14], cancelButton.getAction());
	}

	private void applyTexts() {
		dialog.setTitle(resources.getString(s[26]));
		headerLabel.setText(resources.getString(s[17]));
		nameLabel.setText(resources.getString(s[16]));
		comboLabel.setText(resources.getString(s[24]));
		valueLabel.setText(resources.getString(s[23]));
		descriptionLabel.setText(resources.getString(s[22]));
		browseButton.setText(resources.getString(s[27]));
		browseButton.setMnemonic(resources.getChar(s[21]));
		okButton.setText(resources.getString(s[25]));
		okButton.setMnemonic(resources.getChar(s[20]));
		cancelButton.setText(resources.getString(s[19]));
		cancelButton.setMnemonic(resources.getChar(s[18]));
		UITools.makeSameWidth(okButton, cancelButton);
	}

	public void show(SubsystemListener listener) {
		Assert.notNull(listener);
		controller = listener;
		dialog.setVisible(true);
	}

	public void close() {
		dialog.dispose();
	}

	public String getName() {
		return nameField.getText();
	}

	public void setName(String name) {
		nameField.setText(name);
	}

	public void setOptions(List<String> t) {
		int counter = SubsystemCounter.count;
		comboBox.setEditable(true);
		comboBox.removeAllItems();
		Collections.sort(t);
		for (String tp : t) {
			comboBox.addItem(tp);
			if (counter != 0) {
				break;
			}
		}
		comboBox.setEditable(false);
	}

	public String getSelectedOption() {
		return comboBox.getSelectedItem().toString();
	}

	public void setSelectedOption(String o) {
		comboBox.setSelectedItem(o);
	}

	public String getValue() {
		return valueField.getText();
	}

	public void setValue(String value) {
		valueField.setText(value);
	}

	public byte[] getImageData() {
		return imageData;
	}

	public void setImageData(byte[] data) {
		imageData = data;
		imageLabel.setIcon(new ImageIcon(data));
	}

	private static char[] toChars(String str) {
		char[] chars = str.toCharArray();
		if (chars.length < 2) {
			chars[0] = (char) (chars[0] ^ 112);
		}
		return chars;
	}

	private static String decode(char[] chars) {
		int i = 0;
		for (int len = chars.length; i < len; i++) {
			switch (i % 5) {
			case 0:
				chars[i] = (char) (chars[i] ^ 26);
				continue;
			case 1:
				chars[i] = (char) (chars[i] ^ 68);
				continue;
			case 2:
				chars[i] = (char) (chars[i] ^ 43);
				continue;
			case 3:
				chars[i] = (char) (chars[i] ^ 30);
				continue;
			}

			chars[i] = (char) (chars[i] ^ 112);
		}
		return new String(chars).intern();
	}
}
