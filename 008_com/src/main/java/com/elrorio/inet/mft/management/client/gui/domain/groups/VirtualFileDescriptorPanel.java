package com.elrorio.inet.mft.management.client.gui.domain.groups;

import com.elrorio.inet.filetransfer.PgpFileKeyProvider;
import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.mft.management.client.gui.common.FileChooserAction;
import com.elrorio.inet.mft.management.client.gui.common.WizardStepPanel;
import com.elrorio.inet.mft.resources.VirtualRemoteFileDescriptor;
import com.elrorio.inet.vfs.AccessPermissions;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.PgpEncryption;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VirtualLocalFileDescriptor;
import com.elrorio.inet.vfs.VirtualPaths;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.MarkedLabel;
import com.elrorio.util.gui.tools.ComponentVerifier;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.VerificationException;
import com.elrorio.util.resources.ResourceDescriptor;

import java.awt.event.ActionListener;

import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

/**
 * Panel for editing a VirtualFileDescriptor.
 */
final class VirtualFileDescriptorPanel extends WizardStepPanel {

    private final JLabel localLabel = new MarkedLabel();
    private final JTextField nameField = new JTextField(20);
    private final JLabel remoteLabel = new MarkedLabel();
    private final JTextField pathField = new JTextField(20);
    private final JRadioButton localRadio;
    private final JTextField keyFileField;
    private final JButton browseButton;
    private final JRadioButton remoteRadio;
    private final JComboBox remoteResourceCombo;

    private static final String defaultPath;
    private static final String[] strings;

    static {
        defaultPath = decodeString(toKeyChars(""));
        String[] values = new String[19];
        values[0] = decodeString(toKeyChars(""));
        values[1] = decodeString(toKeyChars(""));
        values[2] = decodeString(toKeyChars(""));
        values[3] = decodeString(toKeyChars(""));
        values[4] = decodeString(toKeyChars(""));
        values[5] = decodeString(toKeyChars(""));
        values[6] = decodeString(toKeyChars(""));
        values[7] = decodeString(toKeyChars(""));
        values[8] = decodeString(toKeyChars(""));
        values[9] = decodeString(toKeyChars(""));
        values[10] = decodeString(toKeyChars(""));
        values[11] = decodeString(toKeyChars(""));
        values[12] = decodeString(toKeyChars(""));
        values[13] = decodeString(toKeyChars(""));
        values[14] = decodeString(toKeyChars(""));
        values[15] = decodeString(toKeyChars(""));
        values[16] = decodeString(toKeyChars(""));
        values[17] = decodeString(toKeyChars(""));
        values[18] = decodeString(toKeyChars(""));
        strings = values;
    }

    public VirtualFileDescriptorPanel(EventContext context, ResourceDescriptor[] resourceNames) {
        super(context, new JPanel());
        pathField.setText(defaultPath);

        localRadio = new JRadioButton();
        keyFileField = new JTextField(20);
        JFileChooser fileChooser = createFileChooser();
        Action action = new FileChooserAction(new StringResource(this.context, strings[14]).toString(), new StringResource(this.context, strings[13]).toString().charAt(0), fileChooser, keyFileField);
        browseButton = new JButton(action);
        remoteRadio = new JRadioButton();
        remoteRadio.setEnabled(resourceNames.length > 0);
        remoteResourceCombo = new JComboBox(resourceNames);
        remoteResourceCombo.setEnabled(resourceNames.length > 0);
        initComponents();
    }

    /**
     * Returns the localized title.
     */
    public String getTitle() {
        return new StringResource(context, strings[4]).toString();
    }

    public Group getGroup() {
        return new Group(this.nameField.getText(), new VirtualFileDescriptor[]{createDescriptor()});
    }

    public boolean isCorrect() {
        try {
            ComponentVerifier.notEmpty(nameField, strings[0]);
            ComponentVerifier.notEmpty(pathField, strings[3]);
            try {
                VirtualPaths.resolve(VirtualPaths.getEmpty(), pathField.getText());
            } catch (Exception ex) {
                throw new VerificationException(pathField, strings[3]);
            }
            if (localRadio.isSelected()) {
                ComponentVerifier.notEmpty(keyFileField, strings[2]);
            }
            return true;
        } catch (VerificationException ex) {
            new Notification(context, strings[1], ex.getMessage()).show();
            ex.getComponent().requestFocus();
            return false;
        }
    }

    /**
     * Returns the localized name of this panel.
     */
    @Override
    public String toString() {
        return new StringResource(context, strings[12]).toString();
    }

    private JFileChooser createFileChooser() {
        JFileChooser result = new JFileChooser();
        result.setDialogTitle(new StringResource(context, strings[5]).toString());
        result.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        return result;
    }

    private void initRadioGroup() {
        ButtonGroup group = new ButtonGroup();
        group.add(localRadio);
        group.add(remoteRadio);
        localRadio.setSelected(true);
    }

    private ActionListener createRadioListener() {
        return new RadioSelectionListener(this);
    }

    final void updateEnabledState(JRadioButton radioButton) {
        boolean selected = radioButton.isSelected();
        if (radioButton == localRadio) {
            keyFileField.setEnabled(selected);
            browseButton.setEnabled(selected);
            remoteResourceCombo.setEnabled(!selected);
            return;
        }
        if (radioButton == remoteRadio) {
            keyFileField.setEnabled(!selected);
            browseButton.setEnabled(!selected);
            remoteResourceCombo.setEnabled(selected);
        }
    }

    private void initTexts() {
        localLabel.setText(new StringResource(context, strings[15]).toString());
        remoteLabel.setText(new StringResource(context, strings[16]).toString());
        localRadio.setText(new StringResource(context, strings[18]).toString());
        remoteRadio.setText(new StringResource(context, strings[17]).toString());
        statusPanel.setHeader(toString(), getTitle());
    }

    private void initComponents() {
        layoutComponents();
        initRadioGroup();
        registerListeners();
        initTexts();
    }

    private void registerListeners() {
        ActionListener listener = createRadioListener();
        localRadio.addActionListener(listener);
        remoteRadio.addActionListener(listener);
        Registry.getClipboardMenuController().bind(nameField);
        Registry.getClipboardMenuController().bind(pathField);
        Registry.getClipboardMenuController().bind(keyFileField);
        updateEnabledState(localRadio);
    }

    private void layoutComponents() {
        contentPanel.setLayout(new MigLayout("",strings[9], strings[7]));
        contentPanel.add(localLabel);
        contentPanel.add(nameField, strings[8]);
        contentPanel.add(remoteLabel);
        contentPanel.add(pathField, strings[11]);
        contentPanel.add(localRadio);
        contentPanel.add(keyFileField, strings[10]);
        contentPanel.add(browseButton, strings[6]);
        contentPanel.add(remoteRadio);
        contentPanel.add(remoteResourceCombo, strings[6]);
    }

    private VirtualFileDescriptor createDescriptor() {
        if (localRadio.isSelected()) {
            VirtualLocalFileDescriptor result = new VirtualLocalFileDescriptor(
                    pathField.getText(),
                    new AccessPermissions(),
                    keyFileField.getText(),
                    true,
                    new PgpEncryption(new PgpFileKeyProvider(), false)
            );
            return result;
        } else {
            ResourceDescriptor resourceDescriptor = (ResourceDescriptor) remoteResourceCombo.getSelectedItem();
            VirtualRemoteFileDescriptor result = new VirtualRemoteFileDescriptor();

            result.setName(resourceDescriptor.getName());
            result.setPath(pathField.getText());
            result.setAccessPermissions(new AccessPermissions());
            return result;
        }
    }
    private static char[] toKeyChars(final String src) {
        final char[] chars = src.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 75;
        return chars;
    }
    private static String decodeString(final char[] keyChars) {
        for (int i = 0, keyCharsLength = keyChars.length; keyCharsLength > i; i++) {
            switch (i % 5) {
                case 0:
                    keyChars[i] ^= 6;
                    break;
                case 1:
                    keyChars[i] ^= 2;
                    break;
                case 2:
                    keyChars[i] ^= 35;
                    break;
                case 3:
                    keyChars[i] ^= 8;
                    break;
                default:
                    keyChars[i] ^= 75;
            }
        }
        return new String(keyChars).intern();
    }
}
