package com.elrorio.inet.mft.subsystems;

import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.miginfocom.swing.MigLayout;

public class ImageDialog {

	private static final Dimension DEFAULT_SIZE = new Dimension(300, 250);
	private final Resources resources;
	private final JDialog dialog;
	private final JLabel imageLabel;
	private final JButton okButton;
	private RequestHandler listener;
	private static final String[] strings = new String[]{
			decode(toXorChars("")),
			decode(toXorChars("")),
			decode(toXorChars("")),
			decode(toXorChars("")),
			decode(toXorChars("")),
			decode(toXorChars("")),
			decode(toXorChars("")),
			decode(toXorChars("")),
			decode(toXorChars("")),
			decode(toXorChars("")),
	};

	public ImageDialog(Component parent) {
		this.resources = new Resources(strings[3]);
		this.dialog = UITools.createDialog(parent);
		this.imageLabel = new JLabel();
		this.okButton = new JButton();
		initialize();
	}

	private void initialize() {
		configureDialog();
		bindListeners();
		applyLocalizedText();
	}

	private void configureDialog() {
		this.dialog.setContentPane(createContentPane());
		this.dialog.setDefaultCloseOperation(0);
		this.dialog.setModal(true);
		this.dialog.setSize(DEFAULT_SIZE);
		this.dialog.setLocationRelativeTo(null);
	}

	private JComponent createContentPane() {
		JPanel panel = new JPanel(new BorderLayout(0, 0));
		panel.add(createDataPanel(), strings[9]);
		panel.add(createButtonPanel(), strings[8]);
		return panel;
	}

	private JPanel createDataPanel() {
		JPanel container = new JPanel(new BorderLayout());
		container.add(new JScrollPane(imageLabel), strings[9]);
		container.setBorder(UITools.createDataBorder());
		return container;
	}

	private JPanel createButtonPanel() {
		JPanel panel = new JPanel(new MigLayout(strings[0], strings[2], ""));
		panel.add(okButton, strings[1]);
		panel.setBorder(UITools.createRecommendedBorder());
		return panel;
	}

	private void bindListeners() {
		this.dialog.addWindowListener(new WindowCloseAdapter(this));
		this.okButton.addActionListener(new ActionDelegate(this));
		installEnterKey();
	}

	protected void fireListener() {
		this.listener.handle(this);
	}

	protected void onCloseRequest() {
		fireListener();
	}

	// 10 is the Enter key code
	private void installEnterKey() {
		UITools.setupStroke((JComponent) this.dialog.getContentPane(), 10, strings[4], this.okButton.getAction());
	}

	private void applyLocalizedText() {
		this.dialog.setTitle(this.resources.getString(strings[6]));
		this.okButton.setText(this.resources.getString(strings[7]));
		this.okButton.setMnemonic(this.resources.getChar(strings[5]));
	}

	public void show(RequestHandler listener) {
		Assert.notNull(listener);
		this.listener = listener;
		this.dialog.setVisible(true);
	}

	public void close() {
		this.dialog.dispose();
	}

	public void setImage(byte[] data) {
		this.imageLabel.setIcon(new ImageIcon(data));
	}

	private static char[] toXorChars(String value) {
		char[] chars = value.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 5;
		}
		return chars;
	}

	private static String decode(char[] chars) {
		int counter = 0;
		int length = chars.length;
		char[] buffer = chars;
		while(length > counter) {
			char[] target = buffer;
			int index = counter;
			char current = buffer[counter];
			short key;
			switch(counter % 5) {
				case 0:
					key = 5;
					break;
				case 1:
					key = 20;
					break;
				case 2:
					key = 46;
					break;
				case 3:
					key = 37;
					break;
				default:
					key = 5;
			}

			target[index] = (char)(current ^ key);
			++counter;
			length = length;
		}

		return (new String(buffer)).intern();
	}
}
