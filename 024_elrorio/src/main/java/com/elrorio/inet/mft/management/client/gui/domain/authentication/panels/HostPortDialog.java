package com.elrorio.inet.mft.management.client.gui.domain.authentication.panels;

import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.elements.ButtomEtchedBorder;
import com.elrorio.util.gui.elements.PortSpinner;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class HostPortDialog {

	private final JDialog dialog;
	private final JLabel headerLabel;
	private final JLabel hostLabel;
	private final JTextField hostField;
	private final JLabel portLabel;
	private final PortSpinner portSpinner;
	private final JButton okButton;
	private final JButton cancelButton;
	private HostPortDialogListener callback;

	// RESOURCES
	private final Resources resources = new Resources(strings[0]);
	private static final String[] strings = {xorDecode(toXorChars("")),
	xorDecode(toXorChars("")),
	xorDecode(toXorChars("")),
	xorDecode(toXorChars("")),
	xorDecode(toXorChars("")),
	xorDecode(toXorChars("")),
	xorDecode(toXorChars("")),
	xorDecode(toXorChars("")),
	xorDecode(toXorChars("")),
	xorDecode(toXorChars("")),
	xorDecode(toXorChars("")),
	xorDecode(toXorChars("")),
	xorDecode(toXorChars("")),
	xorDecode(toXorChars("")),
	xorDecode(toXorChars("")),
	xorDecode(toXorChars("")),
	xorDecode(toXorChars("")),
	xorDecode(toXorChars("")),
	xorDecode(toXorChars("")),
	xorDecode(toXorChars("")),
	xorDecode(toXorChars("")),
	xorDecode(toXorChars(""))
	};

	private static final Dimension defaultSize = new Dimension(400, 250);

	public HostPortDialog(Component parent) {
		dialog = UITools.createDialog(parent);
		headerLabel = new JLabel();
		hostLabel = new JLabel();
		hostField = new JTextField();
		portLabel = new JLabel();
		portSpinner = new PortSpinner(1, 65535);
		okButton = new JButton();
		cancelButton = new JButton();
		init();
	}

	private void init() {
		configureDialog();
		addListeners();
		applyTexts();
	}

	private void configureDialog() {
		dialog.setContentPane(createContentPane());
		dialog.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		dialog.setModal(true);
		dialog.setSize(defaultSize);
		dialog.setLocationRelativeTo(dialog.getParent());
	}

	private JComponent createContentPane() {
		JPanel panel = new JPanel(new BorderLayout(0, 0));
		panel.add(createHeaderPanel(), strings[19]);
		panel.add(createFieldsPanel(),strings[21]);
		panel.add(createButtonsPanel(), strings[20]);
		return panel;
	}

	private JPanel createHeaderPanel() {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
		panel.setBackground(Color.WHITE);

		panel.add(headerLabel);
		panel.setBorder(new ButtomEtchedBorder());
		return panel;
	}

	private JPanel createFieldsPanel() {
		JPanel panel = new JPanel(new MigLayout(strings[13], strings[12], strings[10]));
		panel.add(hostLabel);
		panel.add(hostField, strings[11]);
		panel.add(portLabel);
		panel.add(portSpinner, strings[9]);
		panel.setBorder(UITools.createDataBorder());
		return panel;
	}

	private JPanel createButtonsPanel() {
		JPanel panel = new JPanel(new MigLayout(strings[16], strings[17], ""));
		panel.add(okButton, strings[18]);
		panel.add(cancelButton);
		panel.setBorder(UITools.createRecommendedBorder());
		return panel;
	}

	private void addListeners() {
		dialog.addWindowListener(new HostPortDialogWindowListener(this));
		okButton.addActionListener(new OkActionListener(this));
		cancelButton.addActionListener(new CancelActionListener(this));
		Registry.getClipboardMenuController().bind(hostField);
		registerKeyStrokes();
	}

	protected void confirm() {
		callback.confirmed(this);
	}

	protected void cancel() {
		callback.cancelled(this);
	}

	protected void onClose() {
		cancel();
	}

	private void registerKeyStrokes() {
		UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER, strings[15], okButton.getAction());
		UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, strings[14], cancelButton.getAction());
	}

	private void applyTexts() {
		dialog.setTitle(resources.getString(strings[5]));
		headerLabel.setText(resources.getString(strings[8]));
		hostLabel.setText(resources.getString(strings[6]));
		portLabel.setText(resources.getString(strings[4]));
		okButton.setText(resources.getString(strings[3]));
		okButton.setMnemonic(resources.getChar(strings[7]));
		cancelButton.setText(resources.getString(strings[2]));
		cancelButton.setMnemonic(resources.getChar(strings[1]));
		UITools.makeSameWidth(okButton, cancelButton);
	}

	public void open(HostPortDialogListener callback) {
		Assert.notNull(callback);
		this.callback = callback;
		dialog.setVisible(true);
	}

	public void close() {
		dialog.dispose();
	}

	// ACCESSORS

	public String getHostField() {
		return hostField.getText();
	}

	public void setHostField(String str) {
		hostField.setText(str);
	}

	public int getPortSpinner() {
		return portSpinner.getIntValue();
	}

	public void setPortSpinner(int intValue) {
		portSpinner.setIntValue(intValue);
	}

	public Component getDialog() {
		return dialog;
	}

	// Obfuscation
	private static char[] toXorChars(String s){
		char[] chars = s.toCharArray();
		if(chars.length < 2) {
			chars[0] ^= 100;
		}
		return chars;
	}

	private static String xorDecode(char[] chars) {
		for(int x = 0; x < chars.length; x++) {
			chars[x] ^= (x % 5 == 0 ? 32 :
								 x % 5 == 1 ? 46 :
								 x % 5 == 2 ? 73 :
								 x % 5 == 3 ? 111 : 100);
		}
		return new String(chars).intern();
	}

}
