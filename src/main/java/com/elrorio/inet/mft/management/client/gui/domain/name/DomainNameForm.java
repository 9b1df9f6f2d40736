package com.elrorio.inet.mft.management.client.gui.domain.name;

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

final class DomainNameForm extends ContextPanel implements Verifiable {

    private static final String nameRequiredKey = decodeString(decodeChars(""));
    private static final String titleKey = decodeString(decodeChars(""));
    private static final String errorTitleKey = decodeString(decodeChars(""));
    private static final String descriptionKey = decodeString(decodeChars(""));
    private static final int FIELD_COLUMNS = 20;
    private static final int AREA_ROWS = 3;
    private final JLabel titleLabel = new MarkedLabel();
    private final JTextField nameField = new JTextField(FIELD_COLUMNS);
    private final JLabel descriptionLabel;
    private final JTextArea descriptionArea;
    private static final String[] texts = {decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars(""))};

    public DomainNameForm(EventContext context, boolean isAdd) {
        super(context);
        nameField.setEnabled(isAdd);
        descriptionLabel = new JLabel();
        descriptionArea = new JTextArea(AREA_ROWS, FIELD_COLUMNS);
        initLabels();
        layoutComponents();
    }

    public DomainNameForm(EventContext context, DomainDescriptor descriptor) {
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

    public void setDomainDescriptor(DomainDescriptor descriptor) {
        setDomainName(descriptor.getName());
        setDescription(descriptor.getDescription());
    }

    public boolean isCorrect() {
        try {
            ComponentVerifier.notEmpty(nameField, nameRequiredKey);
        } catch (VerificationException vex) {
            new Notification(context, errorTitleKey, vex.getMessage()).show();
            vex.getComponent().requestFocus();
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return texts[0];
    }

    private void initLabels() {
        titleLabel.setText(new StringResource(context, titleKey).toString());
        descriptionLabel.setText(new StringResource(context, descriptionKey).toString());
    }

    private void layoutComponents() {
        setLayout(new MigLayout(texts[2], texts[3], texts[4]));
        add(titleLabel);
        add(nameField, texts[1]);
        add(descriptionLabel);
        add(new JScrollPane(descriptionArea), texts[5]);
    }

    private static char[] decodeChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 26;
        }
        return chars;
    }

    // Decodes an obfuscated string literal with a repeating five-value XOR key.
    private static String decodeString(char[] chars) {
        for (int i = 0, iMax = chars.length; i < iMax; i++) {
            chars[i] ^= switch (i % 5) {
                case 0 -> 68;  // 'D'
                case 1 -> 49;  // '1'
                case 2 -> 79;  // 'O'
                case 3 -> 95;  // '_'
                default -> 26;
            };
        }
        return new String(chars).intern();
    }

}
