package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ContextPanel;
import com.elrorio.util.gui.elements.MarkedLabel;
import com.elrorio.util.gui.tools.ComponentVerifier;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.Verifiable;
import com.elrorio.util.gui.tools.VerificationException;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

final class DomainPanel2 extends ContextPanel implements Verifiable {
	private static final String nameLabelKey = decodeString(xorChars(""));
	private static final String descriptionLabelKey = decodeString(xorChars(""));
	private static final String errorTitleKey = decodeString(xorChars(""));
	private static final String nameFieldKey = decodeString(xorChars(""));
	private static final int nameColumns = 20;
	private static final int descriptionRows = 3;
	private final JLabel nameLabel;
	private final JTextField nameField;
	private final JLabel descriptionLabel;
	private final JTextArea descriptionArea;
	private static final String[] texts = new String[] { decodeString(xorChars("")),
			decodeString(xorChars("")),
decodeString(xorChars("")),
decodeString(xorChars("")),
decodeString(xorChars("")) };

	public DomainPanel2(EventContext context, boolean editParams) {
		super(context);

		nameLabel = new MarkedLabel();
		nameField = new JTextField(nameColumns);
		nameField.setEnabled(editParams);

		descriptionLabel = new JLabel();
		descriptionArea = new JTextArea(descriptionRows, nameColumns);
		initLabels();
		initLayout();
	}
	
	public DomainPanel2(EventContext context, DomainDescriptor descriptor) {
		this(context, false);
		setDomainDescriptor(descriptor);
	}

	public String getDomainName() {
		return nameField.getText();
	}

	public void setDomainName(String name) {
		nameField.setText(name);
	}

	public String getDescription() {
		return descriptionArea.getText();
	}

	public void setDescription(String description) {
		descriptionArea.setText(description);
	}

	public DomainDescriptor getDomainDescriptor() {
		return new DomainDescriptor(getDomainName(), getDescription());
	}

	public void setDomainDescriptor(DomainDescriptor dd) {
		setDomainName(dd.getName());
		setDescription(dd.getDescription());
	}

	public boolean isCorrect() {
		try {
			ComponentVerifier.notEmpty(nameField, nameFieldKey);
			return true;
		} catch (VerificationException e) {
			new Notification(context, errorTitleKey, e.getMessage()).show();
			e.getComponent().requestFocus();
		}
		return false;
	}

	public String toString() {
		return texts[4];
	}

	private void initLabels() {
		nameLabel.setText(new StringResource(context, nameLabelKey).toString());
		descriptionLabel.setText(new StringResource(context, descriptionLabelKey).toString());
	}

	private void initLayout() {
		setLayout(new MigLayout("", texts[0], texts[1]));
		add(nameLabel);
		add(nameField, texts[2]);
		add(descriptionLabel);
		JScrollPane scrollPane = new JScrollPane(descriptionArea);
		add(scrollPane, texts[3]);
	}
	private static char[] xorChars(String str) {
	  char[] chars = str.toCharArray();
	  if (chars.length < 2) chars[0] ^= 100;
	  return chars;
	}
	private static String decodeString(char[] chars) {
	  for (int i = 0, length = chars.length; i < length; i++)
	    chars[i] ^= 
	      i % 5 == 0 ? 0x27 :
	      i % 5 == 1 ? 0x4f :
	      i % 5 == 2 ? 0x1d :
	      i % 5 == 3 ? 0x2b : 0x64;
	  return new String(chars).intern();
	}
}
