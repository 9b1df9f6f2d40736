package com.elrorio.inet.mft.management.client.gui.domain.datastore.panels;

import com.elrorio.inet.mft.management.client.gui.common.FileBrowseAction;
import com.elrorio.inet.mft.management.client.gui.common.ServiceDescriptorEditor;
import com.elrorio.inet.mft.management.descriptors.FileStoreServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.VariableNames;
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

final class FileStorePanel extends JPanel implements ServiceDescriptorEditor {

    private static final String titleKey;
    private static final String labelKey;
    private static final String buttonKey;
    private static final String dialogTitleKey;
    private static final String errorKey;
    private static final String emptyErrorKey;
    private static final String defaultDirectory;

    private final EventContext context;

    private final JLabel directoryLabel;
    private final JTextField directoryField;
    private final JButton browseButton;

    private static final String[] strings = new String[3];
    static {


         titleKey = decode(prepare(""));
         errorKey = decode(prepare(""));
         labelKey = decode(prepare(""));
         buttonKey = decode(prepare(""));
         dialogTitleKey = decode(prepare(""));
         emptyErrorKey = decode(prepare(""));

        strings[0] = decode(prepare(""));
        strings[1] = decode(prepare(""));
        strings[2] = decode(prepare(""));

        defaultDirectory = VariableNames.PREFIX + decode(prepare("")) + VariableNames.SUFFIX;
    }

    public FileStorePanel(EventContext context) {
        Assert.notNull(context);
        this.context = context;

        this.directoryLabel = new MarkedLabel();
        this.directoryField = new JTextField(defaultDirectory);
        this.browseButton = new JButton(new FileBrowseAction(
                new StringResource(this.context, labelKey).toString(),
                new StringResource(this.context, buttonKey).toString().charAt(0),
                createFileChooser(),
                this.directoryField
        ));

        setLabels();
        layoutComponents();
    }

    public FileStorePanel(EventContext context, FileStoreServiceDescriptor descriptor) {
        this(context);
        setDescriptor(descriptor);
    }

    public boolean supports(ServiceDescriptor descriptor) {
        return (descriptor instanceof FileStoreServiceDescriptor);
    }

    public ServiceDescriptor getDescriptor() {
        return new FileStoreServiceDescriptor(this.directoryField.getText());
    }

    public void setDescriptor(ServiceDescriptor descriptor) {
        FileStoreServiceDescriptor dbDescriptor = (FileStoreServiceDescriptor) descriptor;
        this.directoryField.setText(dbDescriptor.getDirectory());
    }

    public void reset() {

    }

    public boolean isCorrect() {
        try {
            ComponentVerifier.notEmpty(this.directoryField, emptyErrorKey);
        } catch (VerificationException e) {
            new Notification(this.context, errorKey, e.getMessage()).show();
            e.getComponent().requestFocus();
            return false;
        }
        return true;
    }

    public String toString() {
        return strings[0];
    }

    private JFileChooser createFileChooser() {
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setDialogTitle(new StringResource(context, dialogTitleKey).toString());
        fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        return fileChooser;
    }

    private void setLabels() {
        StringResource stringResource = new StringResource(this.context, titleKey);
        this.directoryLabel.setText(stringResource.toString());
    }

    private void layoutComponents() {
        setLayout(new BorderLayout());

        add(new JScrollPane(createFieldsPanel()), strings[2]);
        add(createButtonPanel(), strings[1]);
    }

    private JPanel createFieldsPanel() {
        StandardPanel fieldsPanel = new StandardPanel();
        fieldsPanel.addTextField(this.directoryLabel, this.directoryField, this.browseButton);
        fieldsPanel.finish();
        fieldsPanel.setBorder(UITools.createRecommendedBorder());
        return fieldsPanel;
    }

    private JPanel createButtonPanel() {
        return UITools.createButtonsPanel(new JButton[]{}, 2);
    }

    private static char[] prepare(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x10;
        }
        return chars;
    }

    // XORs each character with a key that rotates every five characters
    private static String decode(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 50;
                    break;
                case 1:
                    key = 58;
                    break;
                case 2:
                    key = 59;
                    break;
                case 3:
                    key = 40;
                    break;
                default:
                    key = 16;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
