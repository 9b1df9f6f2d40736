package com.elrorio.inet.mft.management.client.gui.domain.datastore.panels;

import com.elrorio.inet.mft.management.client.gui.common.FileChooserAction;
import com.elrorio.inet.mft.management.client.gui.common.ServicePanel;
import com.elrorio.inet.mft.management.descriptors.FileStoreServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.RegexReplacerFactory;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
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

final class FileStoreServicePanel extends JPanel implements ServicePanel {

    private static final String labelKey = decodeString(encodeChars(""));
    private static final String buttonTextKey = decodeString(encodeChars(""));
    private static final String mnemonicKey = decodeString(encodeChars(""));
    private static final String dialogTitleKey = decodeString(encodeChars(""));
    private static final String emptyErrorKey = decodeString(encodeChars(""));
    private static final String errorTitleKey = decodeString(encodeChars(""));
    private static final String[] strings;

    static {
        strings = new String[3];
        strings[2] = decodeString(encodeChars(""));
        strings[1] = decodeString(encodeChars(""));
        strings[0] = decodeString(encodeChars(""));
    }

    private static final String defaultDirectory =
            RegexReplacerFactory.PREFIX + decodeString(encodeChars("")) + RegexReplacerFactory.SUFFIX;

    private final EventContext eventContext;
    private final JLabel pathLabel;
    private final JTextField directoryField;
    private final JButton browseButton;

    public FileStoreServicePanel(EventContext eventContext) {
        super();
        boolean toggleFlag = DescriptorAction.toggleFlag;
        Assert.notNull(eventContext);
        this.eventContext = eventContext;
        pathLabel = new MarkedLabel();
        directoryField = new JTextField(defaultDirectory);
        browseButton = new JButton(new FileChooserAction(new StringResource(this.eventContext, buttonTextKey).toString(),
                new StringResource(this.eventContext, mnemonicKey).toString().charAt(0),
                createFileChooser(), directoryField));

        setLabelText();
        layoutComponents();

        if (AbstractEvent.stateFlag)
            DescriptorAction.toggleFlag = !toggleFlag;
    }

    public FileStoreServicePanel(EventContext eventContext, FileStoreServiceDescriptor descriptor) {
        this(eventContext);
        populate(descriptor);
    }

    public boolean accepts(ServiceDescriptor descriptor) {
        return descriptor instanceof FileStoreServiceDescriptor;
    }

    public ServiceDescriptor buildDescriptor() {
        return new FileStoreServiceDescriptor(directoryField.getText());
    }

    public void populate(ServiceDescriptor s) {
        FileStoreServiceDescriptor descriptor = (FileStoreServiceDescriptor) s;

        directoryField.setText(descriptor.getDirectory());
    }

    public void reset() {
    }

    public boolean isCorrect() {
        try {
            ComponentVerifier.notEmpty(directoryField, emptyErrorKey);
        } catch (VerificationException e) {
            new Notification(eventContext, errorTitleKey, e.getMessage()).show();
            e.getComponent().requestFocus();
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return strings[2];
    }

    private JFileChooser createFileChooser() {
        JFileChooser fileChooser = new JFileChooser();

        fileChooser.setDialogTitle(new StringResource(eventContext, dialogTitleKey).toString());
        fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        return fileChooser;
    }

    private void setLabelText() {
        pathLabel.setText(new StringResource(eventContext, labelKey).toString());
    }

    private void layoutComponents() {
        this.setLayout(new BorderLayout());
        add(new JScrollPane(createFieldsPanel()), strings[0]);
        add(createButtonPanel(), strings[1]);
    }

    private JPanel createFieldsPanel() {
        StandardPanel panel = new StandardPanel();
        panel.addTextField(pathLabel, directoryField, browseButton);
        panel.finish();
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    private JPanel createButtonPanel() {
        return UITools.createButtonsPanel(new JButton[0], 2);
    }

    private static char[] encodeChars(String text) {
        char[] result = text.toCharArray();
        if (result.length < 2)
            result[0] ^= 0x38;
        return result;
    }

    // Reverses the XOR applied to string constants, using a five-value rotating key.
    private static String decodeString(char[] encoded) {
        char[] result = encoded;
        int idx = 0;
        for (int length = result.length; idx < length; idx++) {
            int keyIndex = idx % 5;
            result[idx] = (char) (result[idx] ^ (keyIndex == 0 ? 0x7c : keyIndex == 1 ? 0x68 :
                    keyIndex == 2 ? 0x63 : keyIndex == 3 ? 0x3b : 0x38));
        }
        return new String(result).intern();
    }

}
