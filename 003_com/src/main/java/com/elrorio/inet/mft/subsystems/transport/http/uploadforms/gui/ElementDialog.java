package com.elrorio.inet.mft.subsystems.transport.http.uploadforms.gui;

import com.elrorio.util.Resources;
import com.elrorio.util.gui.elements.ButtomEtchedBorder;
import com.elrorio.util.gui.tools.UITools;
import com.elrorio.util.gui.windows.MessageDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

public class ElementDialog implements ElementView {

	private static final String[] dialogStrings = {
			unmask(prepare("")), unmask(prepare("")),
			unmask(prepare("")),
			unmask(prepare("")), unmask(prepare("")),
			unmask(prepare("")), unmask(prepare("")),
			unmask(prepare("")), unmask(prepare("")),
			unmask(prepare("")), unmask(prepare("")), unmask(prepare("")), unmask(prepare("")),
			unmask(prepare("")),
			unmask(prepare("")),
			unmask(prepare("")),
			unmask(prepare("")), unmask(prepare("")),
			unmask(prepare("")), unmask(prepare("")),
			unmask(prepare("")), unmask(prepare("")),
			unmask(prepare("")), unmask(prepare("")),
			unmask(prepare("")), unmask(prepare("")), unmask(prepare("")),
			unmask(prepare("")),
			unmask(prepare("")), unmask(prepare("")),
			unmask(prepare(""))
		};
	private static final Dimension SIZE = new Dimension(400, 300);
	private final Resources resources = new Resources(dialogStrings[14]);

	private final JDialog dialog = new JDialog();
	private final JLabel panelDescriptionLabel = new JLabel();
	private final JLabel nameLabel = new JLabel();
	private final JTextField nameField = new JTextField();
	private final JLabel typesLabel = new JLabel();
	private final JComboBox typesBox = new JComboBox();
	private final JLabel valueLabel = new JLabel();
	private final JTextField valueField = new JTextField();
	private final JCheckBox requiredBox = new JCheckBox();
	private final JButton submitButton = new JButton();
	private final JButton cancelButton = new JButton();
	
	private Listener listener;

	public ElementDialog() {
		init();
	}
	
	public void show(Listener listener) {
		this.listener = listener;
		dialog.setVisible(true);
	}

	public void hide() {
		dialog.dispose();
	}

	public void setNew(boolean isNew) {
		dialog.setTitle(isNew ? resources.getString(dialogStrings[30]) : resources.getString(dialogStrings[29]));
		nameField.setEditable(isNew);
	}
	
	public String getName() {
		return nameField.getText();
	}

	public void setName(String name) {
		nameField.setText(name);
	}

	public String getType() {
		return typesBox.getSelectedItem().toString();
	}

	public void setType(String type) {
		typesBox.setSelectedItem(type);
	}

	public void setTypes(String[] types) {
		typesBox.removeAllItems();
		for (String type : types) {
			typesBox.addItem(type);
		}
	}

	public String getValue() {
		return valueField.getText();
	}

	public void setValue(String value) {
		valueField.setText(value);
	}

	public boolean getRequired() {
		return requiredBox.isSelected();
	}

	public void setRequired(boolean required) {
		requiredBox.setSelected(required);
	}

	public void showBadNameError() {
		MessageDialog.showError(dialog, resources.getString(dialogStrings[19]), resources.getString(dialogStrings[18]));
	}

	public void showNameExistsError(String name) {
		MessageDialog.showError(dialog, resources.getString(dialogStrings[21]), resources.getString(dialogStrings[20], name));
	}

	public void showUnsupportedTypeError(String type) {
		MessageDialog.showError(dialog, resources.getString(dialogStrings[27]), resources.getString(dialogStrings[28], type));
	}

	private void init() {
		dialog.setContentPane(createContentPane());
		dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		dialog.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent windowEvent) {
				ElementDialog.this.windowClosing();
			}
		});

		dialog.setModal(true);
		dialog.setSize(SIZE);
		dialog.setLocationRelativeTo(null);
		setupStrokes();
		initComponentsI18n();
	}

	private javax.swing.JComponent createContentPane() {
		JPanel panel = new JPanel(new BorderLayout(0, 0));
		panel.add(createDescriptionPanel(), dialogStrings[11]);
		panel.add(createDataPanel(), dialogStrings[10]);
		panel.add(createButtonBar(), dialogStrings[9]);
		return panel;
	}

	private JPanel createDescriptionPanel() {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
		panel.setBackground(Color.WHITE);
		panel.add(panelDescriptionLabel);
		panel.setBorder(new ButtomEtchedBorder());
		return panel;
	}

	private JPanel createDataPanel() {
		JPanel panel = new JPanel(new MigLayout(dialogStrings[17], dialogStrings[22], dialogStrings[25]));
		panel.add(nameLabel);
		panel.add(nameField, dialogStrings[23]);
		panel.add(typesLabel);
		panel.add(typesBox, dialogStrings[26]);
		panel.add(valueLabel);
		panel.add(valueField, dialogStrings[23]);
		panel.add(requiredBox, dialogStrings[24]);
		panel.setBorder(UITools.createDataBorder());
		return panel;
	}

	private void windowClosing() {
		cancelButtonActionPerformed();
	}

	private JPanel createButtonBar() {
		JPanel panel = new JPanel(new MigLayout(dialogStrings[17], dialogStrings[15], ""));

		submitButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent actionEvent) {
				submitButtonActionPerformed();
			}
		});
		panel.add(submitButton, dialogStrings[16]);

		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent actionEvent) {
				cancelButtonActionPerformed();
			}
		});
		panel.add(cancelButton);

		panel.setBorder(UITools.createRecommendedBorder());
		return panel;
	}

	private void submitButtonActionPerformed() {
		listener.onSubmit(this);
	}

	private void cancelButtonActionPerformed() {
		listener.onCancel(this);
	}

	private void setupStrokes() {
		UITools.setupStroke((JComponent)dialog.getContentPane(), KeyEvent.VK_ENTER, dialogStrings[13], submitButton.getAction());
		UITools.setupStroke((JComponent)dialog.getContentPane(), KeyEvent.VK_ESCAPE, dialogStrings[12], cancelButton.getAction());
	}

	private void initComponentsI18n() {
		panelDescriptionLabel.setText(resources.getString(dialogStrings[2]));

		nameLabel.setText(resources.getString(dialogStrings[1]));
		typesLabel.setText(resources.getString(dialogStrings[5]));
		valueLabel.setText(resources.getString(dialogStrings[8]));
		requiredBox.setText(resources.getString(dialogStrings[6]));

		submitButton.setText(resources.getString(dialogStrings[0]));
		submitButton.setMnemonic(resources.getChar(dialogStrings[7]));
		cancelButton.setText(resources.getString(dialogStrings[4]));
		cancelButton.setMnemonic(resources.getChar(dialogStrings[3]));

		UITools.makeSameWidth(submitButton, cancelButton);
	}

	// First step of restoring a masked string constant: single-character values get an extra XOR.
	private static char[] prepare(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x11;
		}
		return chars;
	}

	// Second step: XOR each character with a repeating five-value key.
	private static String unmask(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 87;
					break;
				case 1:
					key = 35;
					break;
				case 2:
					key = 73;
					break;
				case 3:
					key = 104;
					break;
				default:
					key = 17;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
