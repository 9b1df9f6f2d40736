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

final class DomainFormPanel extends ContextPanel implements Verifiable {

    private static final String errorTitle;
    private static final String nameFieldName;
    private static final String nameLabelText;
    private static final String descriptionLabelText;

    private static final int columns = 20;
    private static final int rows = 3;

    private final JLabel nameLabel;
    private final JTextField nameField;

    private final JLabel descriptionLabel;
    private final JTextArea descriptionArea;

    private static final String labels[] = {
        unscramble(scrambleChars("")),
        unscramble(scrambleChars("")),
        unscramble(scrambleChars("")),
        unscramble(scrambleChars("")),
        unscramble(scrambleChars("")),
        unscramble(scrambleChars(""))};

    public DomainFormPanel(EventContext context, boolean editable) {
        super(context);
        nameLabel = new MarkedLabel();
        nameField = new JTextField(columns);
        nameField.setEnabled(editable);
        descriptionLabel = new JLabel();
        descriptionArea = new JTextArea(rows, columns);
        initLabels();
        initLayout();
    }

    public DomainFormPanel(EventContext context, DomainDescriptor domain) {
        this(context, false);
        populate(domain);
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

    public DomainDescriptor getDescriptor() {
        return new DomainDescriptor(getDomainName(), getDescription());
    }

    public void populate(DomainDescriptor descriptor) {
        setDomainName(descriptor.getName());
        setDescription(descriptor.getDescription());
    }

    public boolean isCorrect() {
        try {
            ComponentVerifier.notEmpty(nameField, nameFieldName);
            return true;
        } catch (VerificationException e) {
            new Notification(context, errorTitle, e.getMessage()).show();
            e.getComponent().requestFocus();
            return false;
        }
    }

    public String toString() {
        return labels[0];
    }

    private void initLabels() {
        nameLabel.setText(new StringResource(context, nameLabelText).toString());
        descriptionLabel.setText(new StringResource(context, descriptionLabelText).toString());
    }

    private void initLayout() {
        setLayout(new MigLayout(labels[3], labels[1], labels[5]));
        add(nameLabel);
        add(nameField, labels[2]);
        add(descriptionLabel);
        add(new JScrollPane(descriptionArea), labels[4]);
    }

    
// ------- decoding of the obfuscated string constants -------
        private static char[] scrambleChars(String string) {
        char[] chars = string.toCharArray();

        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 27);
        }

        return chars;
    }

    private static String unscramble(char[] chars) {
        for (int i = 0, j = chars.length; i < j; i++) {
            int mask = 27;

            switch(i % 5) {
                case 0: mask = 91; break;
                case 1: mask = 13; break;
                case 2: mask = 74; break;
                case 3: mask = 31; break;
            }

            chars[i] = (char)(chars[i] ^ mask);
        }

        return new String(chars).intern();
    }

    static {
        errorTitle = unscramble(scrambleChars(""));
        nameFieldName = unscramble(scrambleChars(""));
        nameLabelText = unscramble(scrambleChars(""));
        descriptionLabelText = unscramble(scrambleChars(""));
    }


}
