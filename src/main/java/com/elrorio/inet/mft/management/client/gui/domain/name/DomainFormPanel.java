package com.elrorio.inet.mft.management.client.gui.domain.name;

import com.elrorio.inet.filetransfer.Registry;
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

    private static final String errorTitle = unscramble(toCharArrayXor(""));
    private static final String nameValidationMessage = unscramble(toCharArrayXor(""));
    private static final String descriptionValidationMessage = unscramble(toCharArrayXor(""));
    private static final String nameLabelText = unscramble(toCharArrayXor(""));
    private static final String descriptionLabelText = unscramble(toCharArrayXor(""));
    private static final int NAME_COLUMNS = 20;
    private static final int DESCRIPTION_ROWS = 3;
    private final JTextField nameField;
    private final JLabel nameLabel = new MarkedLabel();
    private final JTextArea descriptionArea;
    private final JLabel descriptionLabel;

    public DomainFormPanel(EventContext context, boolean enableNameField) {
        super(context);

        nameField = new JTextField(NAME_COLUMNS);
        nameField.setEnabled(enableNameField);
        descriptionLabel = new JLabel();
        descriptionArea = new JTextArea(DESCRIPTION_ROWS, NAME_COLUMNS);

        initialize();
    }

    public DomainFormPanel(EventContext context, DomainDescriptor domainDescriptor) {
        this(context, false);
        setDescriptor(domainDescriptor);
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

    public void setDescriptor(DomainDescriptor descriptor) {
        setDomainName(descriptor.getName());
        setDescription(descriptor.getDescription());
    }

    public boolean isCorrect() {
        try {
            ComponentVerifier.notEmpty(nameField, nameValidationMessage);
            ComponentVerifier.isTrue(nameField.getText().length() < 100, nameField, nameValidationMessage);
            ComponentVerifier.isTrue(descriptionArea.getText().length() < 100, descriptionArea, descriptionValidationMessage);
            return true;
        } catch (VerificationException e) {
            new Notification(context, errorTitle, e.getMessage()).show();
            e.getComponent().requestFocus();
            return false;
        }
    }

    private static final String[] labels = new String[] {
            unscramble(toCharArrayXor("")),
            unscramble(toCharArrayXor("")),
            unscramble(toCharArrayXor("")),
            unscramble(toCharArrayXor("")),
            unscramble(toCharArrayXor("")),
            unscramble(toCharArrayXor("")),
            unscramble(toCharArrayXor("")),
    };

    @Override
    public String toString() {
        return labels[0];
    }

    private void updateLabels() {
        nameLabel.setText(new StringResource(context, nameLabelText).toString());
        descriptionLabel.setText(new StringResource(context, descriptionLabelText).toString());
    }

    private void initialize() {
        layoutComponents();

        bindClipboard();

        updateLabels();
    }

    private void bindClipboard() {
        Registry.getClipboardMenuController().bind(nameField);
        Registry.getClipboardMenuController().bind(descriptionArea);
    }

    private void layoutComponents() {
        setLayout(new MigLayout(labels[3], labels[1], labels[5]));

        add(nameLabel);
        add(nameField, labels[6]);
        add(descriptionLabel, labels[2]);

        JScrollPane scrollPane = new JScrollPane(descriptionArea);
        add(scrollPane, labels[4]);
    }

    // Turns a stored constant into its character array, applying the single-character key.
    private static char[] toCharArrayXor(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x28;
        }
        return chars;
    }

    // Decodes a scrambled constant with a five-step repeating key.
    private static String unscramble(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 69;
                    break;
                case 1:
                    key = 14;
                    break;
                case 2:
                    key = 52;
                    break;
                case 3:
                    key = 23;
                    break;
                default:
                    key = 40;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
