package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.descriptors.FileStoreServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.StandardPanel;
import com.elrorio.util.gui.elements.MarkedLabel;
import com.elrorio.util.gui.tools.ComponentVerifier;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.UITools;
import com.elrorio.util.gui.tools.VerificationException;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

final class FileStoreServicePanel extends JPanel implements ServiceEditor {

	private final EventContext context;
	private final JLabel label;
	private final JTextField directoryField;
	private final JButton browseButton;

	private static final String mnemonicKey = decode(toKeyChars(""));
	private static final String labelKey = decode(toKeyChars(""));
	private static final String emptyMessageKey = decode(toKeyChars(""));
	private static final String errorTitleKey = decode(toKeyChars(""));
	private static final String buttonKey = decode(toKeyChars(""));
	private static final String defaultDirectory = decode(toKeyChars(""));
	private static final String chooserTitleKey = decode(toKeyChars(""));
	private static final String[] keys = {
			decode(toKeyChars("")),
			decode(toKeyChars("")),
			decode(toKeyChars(""))};

	public FileStoreServicePanel(EventContext context) {
		super();
		Assert.notNull(context);
		this.context = context;
		label = new MarkedLabel();
		directoryField = new JTextField(defaultDirectory);
		StringResource buttonText = new StringResource(this.context, buttonKey);
		StringResource mnemonicText = new StringResource(this.context, mnemonicKey);
		char mnemonic = mnemonicText.toString().charAt(0);
		FileBrowseAction action =
				new FileBrowseAction(buttonText.toString(), mnemonic, createFileChooser(), directoryField);
		browseButton = new JButton(action);
		initLabelText();
		layoutComponents();
	}

	public FileStoreServicePanel(EventContext context, FileStoreServiceDescriptor serviceDescriptor) {
		this(context);
		setServiceDescriptor(serviceDescriptor);
	}

	public boolean accepts(ServiceDescriptor descriptor) {
		return descriptor instanceof FileStoreServiceDescriptor;
	}

	public ServiceDescriptor getServiceDescriptor() {
		return new FileStoreServiceDescriptor(directoryField.getText());
	}

	public void setServiceDescriptor(ServiceDescriptor descriptor) {
		FileStoreServiceDescriptor localDescriptor = (FileStoreServiceDescriptor) descriptor;
		directoryField.setText(localDescriptor.getDirectory());
	}

	public void destroy() {}

	public boolean isCorrect() {
		try {
			ComponentVerifier.notEmpty(directoryField, emptyMessageKey);
			return true;
		} catch (VerificationException e) {
			new Notification(context, errorTitleKey, e.getMessage()).show();
			e.getComponent().requestFocus();
			return false;
		}
	}

	@Override
	public String toString() {
		return keys[2];
	}

	private JFileChooser createFileChooser() {
		JFileChooser chooser = new JFileChooser();
		chooser.setDialogTitle(new StringResource(context, chooserTitleKey).toString());
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		return chooser;
	}

	private void initLabelText() {
		label.setText(new StringResource(context, labelKey).toString());
	}

	private void layoutComponents() {
		setLayout(new BorderLayout());
		add(new JScrollPane(createFieldsPanel()), keys[1]);
		add(createButtonsPanel(), keys[0]);
	}

	private JPanel createFieldsPanel() {
		StandardPanel panel = new StandardPanel();
		panel.addTextField(label, directoryField, browseButton);
		panel.finish();
		panel.setBorder(UITools.createRecommendedBorder());
		return panel;
	}

	private JPanel createButtonsPanel() {
		return UITools.createButtonsPanel(new JButton[0], 2);
	}

	 private static char[] toKeyChars(String data) {
    		char[] result = data.toCharArray();
    		if (result.length < 2) result[0] ^= '\u0011';
    		return result;
 	}

	// Decodes a string obfuscated with a five-character XOR key.
	private static String decode(char[] src) {
		int tempIndex;
		char ch;
		int len;
		int i;
		len = src.length;
		for (i = 0; i < len; i++) {
			tempIndex = i % 5;
			if (tempIndex == 0) {
				ch = '5';
			}
			else if (tempIndex == 1) {
				ch = '\005';
			}
			else if (tempIndex == 2) {
				ch = '.';
			}
			else if (tempIndex == 3) {
				ch = '\'';
			}
			else {
				ch = '\021';
			}
			src[i] ^= (int) ch;
		}
		return new String(src).intern();
	}
}
