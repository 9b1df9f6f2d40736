package com.elrorio.inet.mft.management.client.gui.domain.groups;

import com.elrorio.inet.managedtransfer.PgpFileKeyProvider;
import com.elrorio.inet.managedtransfer.Registry;
import com.elrorio.inet.mft.management.client.gui.common.AccountPanelBase;
import com.elrorio.inet.mft.management.client.gui.common.BrowseAction;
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

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

final class NewGroupPanel extends AccountPanelBase {

    private final JLabel nameLabel = new MarkedLabel();
    private final JTextField nameField = new JTextField(20);
    private final JLabel pathLabel = new MarkedLabel();
    private final JTextField pathField = new JTextField(20);
    private final JRadioButton localRadio;
    private final JTextField localPathField;
    private final JButton browseButton;
    private final JRadioButton remoteRadio;
    private final JComboBox remoteCombo;

    private static final String initialPath =
            xorDecode(xorEncode(""));
    private static final String[] strings = {
            xorDecode(xorEncode("")),
            xorDecode(xorEncode("")),
            xorDecode(xorEncode("")),
            xorDecode(xorEncode("")),
            xorDecode(xorEncode("")),
            xorDecode(xorEncode("")),
            xorDecode(xorEncode("")),
            xorDecode(xorEncode("")),
            xorDecode(xorEncode("")),
            xorDecode(xorEncode("")),
            xorDecode(xorEncode("")),
            xorDecode(xorEncode("")),
            xorDecode(xorEncode("")),
            xorDecode(xorEncode("")),
            xorDecode(xorEncode("")),
            xorDecode(xorEncode("")),
            xorDecode(xorEncode("")),
            xorDecode(xorEncode("")),
            xorDecode(xorEncode(""))};

    public NewGroupPanel(EventContext context, ResourceDescriptor[] storages) {
        super(context, new JPanel());
        pathField.setText(initialPath);
        localRadio = new JRadioButton();
        localPathField = new JTextField(20);
        JFileChooser fc = createFileChooser();
        browseButton = new JButton(new BrowseAction(
                new StringResource(this.context, strings[10]).toString(),
                new StringResource(this.context, strings[11]).toString().charAt(0), fc,
                localPathField));
        remoteRadio = new JRadioButton();
        remoteRadio.setEnabled(storages.length > 0);
        remoteCombo = new JComboBox(storages);
        remoteCombo.setEnabled(storages.length > 0);
        initUi();
    }

    public String getTitle() {
        return new StringResource(context, strings[9]).toString();
    }

    public Group getGroup() {
        return new Group(nameField.getText(), new VirtualFileDescriptor[]{createDescriptor()});
    }

    public boolean isCorrect() {
        try {
            ComponentVerifier.notEmpty(nameField, strings[0]);
            ComponentVerifier.notEmpty(pathField, strings[1]);
            try {
                VirtualPaths.resolve(VirtualPaths.emptyPath(), pathField.getText());
            } catch (Exception e) {
                throw new VerificationException(pathField, strings[1]);
            }
            if (localRadio.isSelected()) {
                ComponentVerifier.notEmpty(localPathField, strings[3]);
            }
            return true;
        } catch (VerificationException e) {
            new Notification(context, strings[2], e.getMessage()).show();
            e.getComponent().requestFocus();
            return false;
        }
    }

    public String toString() {
        return new StringResource(context, strings[18]).toString();
    }

    private JFileChooser createFileChooser() {
        JFileChooser result = new JFileChooser();
        result.setDialogTitle(new StringResource(context, strings[4]).toString());
        result.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        return result;
    }

    private void groupRadios() {
        ButtonGroup group = new ButtonGroup();
        group.add(localRadio);
        group.add(remoteRadio);
        localRadio.setSelected(true);
    }

    private ActionListener createRadioListener() {
        return new RadioButtonListener(this);
    }

    final void onRadioChanged(JRadioButton source) {
        boolean selected = source.isSelected();
        if (source == localRadio) {
            localPathField.setEnabled(selected);
            browseButton.setEnabled(selected);
            remoteCombo.setEnabled(!selected);
            if (!RuntimeFlags.enabled)
                return;
        }
        if (source == remoteRadio) {
            localPathField.setEnabled(!selected);
            browseButton.setEnabled(!selected);
            remoteCombo.setEnabled(selected);
        }
    }

    private void applyTexts() {
        nameLabel.setText(new StringResource(context, strings[8]).toString());
        pathLabel.setText(new StringResource(context, strings[7]).toString());
        localRadio.setText(new StringResource(context, strings[5]).toString());
        remoteRadio.setText(new StringResource(context, strings[6]).toString());
        headerPanel.setTitles(toString(), getTitle());
    }

    private void initUi() {
        layoutComponents();
        groupRadios();
        attachListeners();
        applyTexts();
    }

    private void attachListeners() {
        ActionListener radioListener = createRadioListener();
        localRadio.addActionListener(radioListener);
        remoteRadio.addActionListener(radioListener);
        Registry.getClipboardMenuController().bind(nameField);
        Registry.getClipboardMenuController().bind(pathField);
        Registry.getClipboardMenuController().bind(localPathField);
        onRadioChanged(localRadio);
    }

    private void layoutComponents() {
        contentPanel.setLayout(new MigLayout("", strings[14], strings[16]));
        contentPanel.add(nameLabel);
        contentPanel.add(nameField, strings[17]);
        contentPanel.add(pathLabel);
        contentPanel.add(pathField, strings[15]);
        contentPanel.add(localRadio);
        contentPanel.add(localPathField, strings[13]);
        contentPanel.add(browseButton, strings[12]);
        contentPanel.add(remoteRadio);
        contentPanel.add(remoteCombo, strings[12]);
    }

    private VirtualFileDescriptor createDescriptor() {
        if (localRadio.isSelected()) {
            return new VirtualLocalFileDescriptor(pathField.getText(), new AccessPermissions(),
                    localPathField.getText(), true,
                    new PgpEncryption(new PgpFileKeyProvider(), false));
        }
        ResourceDescriptor selected = (ResourceDescriptor) remoteCombo.getSelectedItem();
        VirtualRemoteFileDescriptor result = new VirtualRemoteFileDescriptor();
        result.setName(selected.getName());
        result.setPath(pathField.getText());
        result.setAccessPermissions(new AccessPermissions());
        return result;
    }

    private static char[] xorEncode(String input) {
        char[] buffer = input.toCharArray();
        if (buffer.length < 2)
            buffer[0] ^= 91;
        return buffer;
    }

    // Decodes a string by XOR-ing each char with a repeating five-value key.
    private static String xorDecode(char[] encoded) {
        char[] decoded = encoded;
        for (int i = 0, n = decoded.length; n > i; ++i) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 99;
                    break;
                case 1:
                    key = 120;
                    break;
                case 2:
                    key = 24;
                    break;
                case 3:
                    key = 11;
                    break;
                default:
                    key = 91;
                    break;
            }
            decoded[i] ^= key;
        }
        return new String(decoded).intern();
    }
}
