package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.resources.VirtualRemoteFileDescriptor;
import com.elrorio.inet.vfs.AccessPermissions;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.PathUtils;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VirtualLocalFileDescriptor;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.MarkedLabel;
import com.elrorio.util.gui.tools.ComponentVerifier;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.VerificationException;
import com.elrorio.util.resources.ResourceDescriptor;

import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

final class DescriptorEntryPanel extends ContextPanel2 {
    private static final String defaultPath;
    private final JLabel nameLabel = new MarkedLabel();
    private final JTextField nameField = new JTextField(20);
    private final JLabel pathLabel = new MarkedLabel();
    private final JTextField pathField = new JTextField(20);
    private final JRadioButton localRadio;
    private final JTextField localPathField;
    private final JButton browseButton;
    private final JRadioButton remoteRadio;
    private final JComboBox remoteCombo;
    private static final String[] strings;

    public DescriptorEntryPanel(EventContext context, ResourceDescriptor[] remoteDescriptors) {
        super(context, new JPanel());
        int counter = DirectoryMonitorsPanel.counter;
        pathField.setText(defaultPath);
        localRadio = new JRadioButton();
        localPathField = new JTextField(20);
        JFileChooser fileChooser = createFileChooser();
        String browseText = new StringResource(this.context, strings[14]).toString();
        char mnemonic = new StringResource(this.context, strings[13]).toString().charAt(0);
        browseButton = new JButton(new BrowseFileAction(browseText, mnemonic, fileChooser, localPathField));
        remoteRadio = new JRadioButton();
        remoteRadio.setEnabled(remoteDescriptors.length > 0);
        remoteCombo = new JComboBox(remoteDescriptors);
        remoteCombo.setEnabled(remoteDescriptors.length > 0);
        initRadioGroup();
        initLabels();
        layoutComponents();
        if (AbstractEvent.counter != 0) {
            counter++;
            DirectoryMonitorsPanel.counter = counter;
        }
    }

    public String getTitle() {
        return new StringResource(context, strings[5]).toString();
    }

    public Group getGroup() {
        return new Group(nameField.getText(), new VirtualFileDescriptor[]{createDescriptor()});
    }

    public boolean isCorrect() {
        try {
            ComponentVerifier.notEmpty(nameField, strings[4]);
            ComponentVerifier.notEmpty(pathField, strings[1]);
            try {
                PathUtils.checkPath(PathUtils.getVariables(), pathField.getText());
            } catch (Exception e) {
                throw new VerificationException(pathField, strings[1]);
            }
            if (localRadio.isSelected()) {
                ComponentVerifier.notEmpty(localPathField, strings[3]);
            }
            return true;
        } catch (VerificationException verificationError) {
            new Notification(context, strings[2], verificationError.getMessage()).show();
            verificationError.getComponent().requestFocus();
            return false;
        }
    }

    @Override
    public String toString() {
        return new StringResource(context, strings[12]).toString();
    }

    private JFileChooser createFileChooser() {
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setDialogTitle(new StringResource(context, strings[0]).toString());
        fileChooser.setFileSelectionMode(1);
        return fileChooser;
    }

    private void initRadioGroup() {
        ButtonGroup group = new ButtonGroup();
        group.add(localRadio);
        group.add(remoteRadio);
        ActionListener radioListener = createRadioListener();
        localRadio.addActionListener(radioListener);
        remoteRadio.addActionListener(radioListener);
        localRadio.setSelected(true);
        updateEnabledState(localRadio);
    }

    private ActionListener createRadioListener() {
        return new RadioListener(this);
    }

    private void updateEnabledState(JRadioButton source) {
        boolean isSelected = source.isSelected();
        if ((source == localRadio)) {
            localPathField.setEnabled(isSelected);
            browseButton.setEnabled(isSelected);
            remoteCombo.setEnabled(!isSelected);
            if ((DirectoryMonitorsPanel.counter == 0)) {
                return;
            }
        }
        if ((source == remoteRadio)) {
            localPathField.setEnabled(!isSelected);
            browseButton.setEnabled(!isSelected);
            remoteCombo.setEnabled(isSelected);
        }
    }

    private void initLabels() {
        nameLabel.setText(new StringResource(context, strings[17]).toString());
        pathLabel.setText(new StringResource(context, strings[18]).toString());
        localRadio.setText(new StringResource(context, strings[16]).toString());
        remoteRadio.setText(new StringResource(context, strings[15]).toString());
        header.setHeader(toString(), getTitle());
    }

    private void layoutComponents() {
        contentPanel.setLayout(new MigLayout("", strings[10], strings[7]));
        contentPanel.add(nameLabel);
        contentPanel.add(nameField, strings[8]);
        contentPanel.add(pathLabel);
        contentPanel.add(pathField, strings[11]);
        contentPanel.add(localRadio);
        contentPanel.add(localPathField, strings[6]);
        contentPanel.add(browseButton, strings[9]);
        contentPanel.add(remoteRadio);
        contentPanel.add(remoteCombo, strings[9]);
    }

    private VirtualFileDescriptor createDescriptor() {
        if (localRadio.isSelected()) {
            return new VirtualLocalFileDescriptor(pathField.getText(), new AccessPermissions(), localPathField.getText(), true);
        }
        ResourceDescriptor resDescriptor = (ResourceDescriptor) remoteCombo.getSelectedItem();
        VirtualRemoteFileDescriptor vrfd = new VirtualRemoteFileDescriptor();
        vrfd.setName(resDescriptor.getName());
        vrfd.setPath(pathField.getText());
        vrfd.setAccessPermissions(new AccessPermissions());
        return vrfd;
    }

    static {
        String[] table = new String[19];
        defaultPath = decode(toChars(""));
        table[0] = decode(toChars(""));
        table[1] = decode(toChars(""));
        table[2] = decode(toChars(""));
        table[3] = decode(toChars(""));
        table[4] = decode(toChars(""));
        table[5] = decode(toChars(""));
        table[6] = decode(toChars(""));
        table[7] = decode(toChars(""));
        table[8] = decode(toChars(""));
        table[9] = decode(toChars(""));
        table[10] = decode(toChars(""));
        table[11] = decode(toChars(""));
        table[12] = decode(toChars(""));
        table[13] = decode(toChars(""));
        table[14] = decode(toChars(""));
        table[15] = decode(toChars(""));
        table[16] = decode(toChars(""));
        table[17] = decode(toChars(""));
        table[18] = decode(toChars(""));
        strings = table;
    }

    static void updateRadioState(DescriptorEntryPanel descriptorEntryPanel, JRadioButton source) {
        descriptorEntryPanel.updateEnabledState(source);
    }

    // First step of decoding the XOR-encoded string constants.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x26;
        }
        return chars;
    }

    // Applies the repeating five-value XOR key and interns the result.
    private static String decode(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 84;
                    break;
                case 1:
                    key = 5;
                    break;
                case 2:
                    key = 97;
                    break;
                case 3:
                    key = 7;
                    break;
                default:
                    key = 38;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
