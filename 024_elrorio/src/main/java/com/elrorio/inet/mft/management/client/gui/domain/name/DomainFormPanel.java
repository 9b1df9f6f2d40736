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
    private static final String nameLabelKey = decodeString(xorChars(""));
    private static final String emptyMessageKey = decodeString(xorChars(""));
    private static final String errorTitleKey = decodeString(xorChars(""));
    private static final String descriptionLabelKey = decodeString(xorChars(""));

    private static final int COLUMNS = 20;
    private static final int ROWS = 3;

    private final JLabel nameLabel = new MarkedLabel();
    private final JTextField nameField = new JTextField(COLUMNS);
    private final JLabel descriptionLabel;
    private final JTextArea descriptionArea;

    public DomainFormPanel(EventContext context, boolean newDomain) {
        super(context);

        nameField.setEnabled(newDomain);
        descriptionLabel = new JLabel();
        descriptionArea = new JTextArea(ROWS, COLUMNS);

        buildUi();
    }

    public DomainFormPanel(EventContext context, DomainDescriptor domain) {
        this(context, false);

        setDescriptor(domain);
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

    public void setDescriptor(DomainDescriptor domain) {
        setDomainName(domain.getName());
        setDescription(domain.getDescription());
    }

    public boolean isCorrect() {
        try {
            ComponentVerifier.notEmpty(nameField, emptyMessageKey);
            return true;
        } catch (VerificationException e) {
            new Notification(context, errorTitleKey, e.getMessage()).show();
            e.getComponent().requestFocus();
            return false;
        }
    }

    public String toString() {
        return labels[5];
    }

    private void applyLabels() {
        nameLabel.setText(new StringResource(context, nameLabelKey).toString());
        descriptionLabel.setText(new StringResource(context, descriptionLabelKey).toString());
    }

    private void buildUi() {
        layoutComponents();
        bindClipboard();

        applyLabels();
    }

    private void bindClipboard() {
        Registry.getClipboardMenuController().bind(nameField);
        Registry.getClipboardMenuController().bind(descriptionArea);
    }

    private void layoutComponents() {
        setLayout(new MigLayout(labels[2], labels[1], labels[3]));

        add(nameLabel);
        add(nameField, labels[0]);
        add(descriptionLabel);
        add(new JScrollPane(descriptionArea), labels[4]);
    }

    private static char[] xorChars(String _string) {
        char[] __chars = _string.toCharArray();
        if (__chars.length < 2) {
            __chars[0] ^= 0x77;
        }
        return __chars;
    }

    // Reverses the position-dependent XOR applied to the string constants.
    private static String decodeString(char[] _chars) {
        for (int __i = 0, __len = _chars.length; __i < __len; __i++) {
            _chars[__i] = (char) (_chars[__i] ^ (__i % 5 == 1 ? 0x31
                                                               : __i % 5 == 2 ? 0x10
                                                                              : __i % 5 == 3 ? 0x5F : __i % 5 == 0 ? 0x7E : 0x77));
        }
        return new String(_chars).intern();
    }

    private static final String[] labels = {decodeString(xorChars("")), decodeString(xorChars("")),
                                                                                                                                                                            decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")),
                                                                                                                                                                            decodeString(xorChars(""))};

}
