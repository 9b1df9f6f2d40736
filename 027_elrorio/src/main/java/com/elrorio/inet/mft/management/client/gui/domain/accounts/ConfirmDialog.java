package com.elrorio.inet.mft.management.client.gui.domain.accounts;

import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.elements.ButtomEtchedBorder;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

public
class ConfirmDialog {

	private static final Dimension dialogSize = 
			new Dimension(300, 200);

		private final Resources resources = new Resources(strings[13]);
		private final JDialog dialog;
		private final JLabel messageLabel;
		private final JCheckBox checkBox;
		private final JButton okButton;
		private final JButton cancelButton;

		private AccountListener listener;

		public ConfirmDialog(Component owner) {
			this.dialog = UITools.createDialog(owner);
			this.messageLabel = new JLabel();
			this.checkBox = new JCheckBox();
			this.okButton = new JButton();
			this.cancelButton = new JButton();
			initialize();
		}

		private void initialize() {
			configureDialog();
			attachListeners();
			applyLabels();
		}

		private void configureDialog() {
			dialog.setContentPane(createContentPane());
			dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
			dialog.setModal(true);
			dialog.setSize(dialogSize);
			dialog.setLocationRelativeTo(null);
		}

		private JComponent createContentPane() {
			JPanel root = new JPanel(new BorderLayout(0, 0));
			root.add(createMessagePanel(), strings[17]);
			root.add(createCheckBoxPanel(), strings[18]);
			root.add(createButtonPanel(), strings[16]);
			return root;
		}

		private JPanel createMessagePanel() {
			JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
			panel.setBackground(Color.WHITE);
			panel.add(messageLabel);
			panel.setBorder(new ButtomEtchedBorder());
			return panel;
		}

		private JPanel createCheckBoxPanel() {
			JPanel panel = new JPanel(new MigLayout(strings[11], strings[12], strings[10]));
			panel.add(checkBox);
			panel.setBorder(UITools.createDataBorder());
			return panel;
		}

		private JPanel createButtonPanel() {
			JPanel panel = new JPanel(new MigLayout(strings[9], strings[7], ""));
			panel.add(okButton, strings[8]);
			panel.add(cancelButton);
			panel.setBorder(UITools.createRecommendedBorder());
			return panel;
		}

		private void attachListeners() {
			dialog.addWindowListener(new ConfirmDialogWindowListener(this));
			okButton.addActionListener(new ConfirmListener(this));
			cancelButton.addActionListener(new CancelListener(this));
			setupKeyStrokes();
		}


		protected void confirm() {
			listener.onAdded(this);
		}

		protected void cancel() {
			listener.onRemoved(this);
		}

		protected void onWindowClose() {
			cancel();
		}

		private void setupKeyStrokes() {
			UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER, strings[15], okButton.getAction());
			UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, strings[14], cancelButton.getAction());
		}

		private void applyLabels() {
			dialog.setTitle(resources.getString(strings[2]));
			messageLabel.setText(resources.getString(strings[6]));
			checkBox.setText(resources.getString(strings[5]));
			okButton.setText(resources.getString(strings[1]));
			okButton.setMnemonic(resources.getChar(strings[0]));
			cancelButton.setText(resources.getString(strings[4]));
			cancelButton.setMnemonic(resources.getChar(strings[3]));
			UITools.makeSameWidth(okButton, cancelButton);
		}

		public void show(AccountListener listener) {
			Assert.notNull(listener);
			this.listener = listener;
			dialog.setVisible(true);
		}

		public void close() {
			dialog.dispose();
		}

		public boolean isChecked() {
			return checkBox.isSelected();
		}
	
	
	
    private static final String[] strings = new String[] {
    	decodeString(decodeChars("")),
    	decodeString(decodeChars("")),
    	decodeString(decodeChars("")),
    	decodeString(decodeChars("")),
    	decodeString(decodeChars("")),
    	decodeString(decodeChars("")),
    	decodeString(decodeChars("")),
    	decodeString(decodeChars("")),
    	decodeString(decodeChars("")),
    	decodeString(decodeChars("")),
    	decodeString(decodeChars("")),
    	decodeString(decodeChars("")),
    	decodeString(decodeChars("")),
    	decodeString(decodeChars("")),
    	decodeString(decodeChars("")),
    	decodeString(decodeChars("")),
    	decodeString(decodeChars("")),
    	decodeString(decodeChars("")),
    	decodeString(decodeChars(""))
    };

    private static char[] decodeChars(String encoded) {
		char[] chars = encoded.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 35;
		}
		return chars;
	}

	private static String decodeString(char[] chars) {
		for (int i = 0, len = chars.length; i < len; i++) {
			switch (i % 5) {
			case 0:
				chars[i] ^= 1;
				break;
			case 1:
				chars[i] ^= 54;
				break;
			case 2:
				chars[i] ^= 83;
				break;
			case 3:
				chars[i] ^= 5;
				break;
			default:
				chars[i] ^= 35;
			}
		}
		return new String(chars).intern();
	}

}
