package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.resources.VirtualRemoteFileDescriptor;
import com.elrorio.inet.vfs.AccessPermissions;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.PathResolver;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VirtualLocalFileDescriptor;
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

final class GroupCreationPanel extends ExpressionPanelBase {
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
    static {
        defaultPath = xorDecode(toXorChars(""));
    }


    private static final String[] labels;

    static {
        labels = new String[]{
                xorDecode(toXorChars("")),
                xorDecode(toXorChars("")),
                xorDecode(toXorChars("")),
                xorDecode(toXorChars("")),
                xorDecode(toXorChars("")),
                xorDecode(toXorChars("")),
                xorDecode(toXorChars("")),
                xorDecode(toXorChars("")),
                xorDecode(toXorChars("")),
                xorDecode(toXorChars("")),
                xorDecode(toXorChars("")),
                xorDecode(toXorChars("")),
                xorDecode(toXorChars("")),
                xorDecode(toXorChars("")),
                xorDecode(toXorChars("")),
                xorDecode(toXorChars("")),
                xorDecode(toXorChars("")),
                xorDecode(toXorChars("")),
                xorDecode(toXorChars(""))};
    }

    public GroupCreationPanel(EventContext ec, ResourceDescriptor[] reds) {
        super(ec, new JPanel());
        pathField.setText(defaultPath);
        localRadio = new JRadioButton();
        localPathField = new JTextField(20);
        JFileChooser chooser = createFileChooser();
        browseButton = new JButton(new FileBrowseAction(new StringResource(context, labels[6]).toString(), new StringResource(context, labels[7]).toString().charAt(0), chooser, localPathField));
        remoteRadio = new JRadioButton();
        remoteRadio.setEnabled(reds.length > 0);
        remoteCombo = new JComboBox<ResourceDescriptor>(reds);
        remoteCombo.setEnabled(reds.length > 0);
        initRadioButtons();
        setLabelTexts();
        layoutComponents();
    }

    public String getTitle() {
        return new StringResource(context, labels[17]).toString();
    }

    public Group createGroup() {
        return new Group(nameField.getText(), new VirtualFileDescriptor[]{createDescriptor()});
    }

    public boolean isCorrect() {
        try {
            ComponentVerifier.notEmpty(nameField, labels[15]);
            ComponentVerifier.notEmpty(pathField, labels[13]);
            try {
                PathResolver.resolve(PathResolver.createDefault(), pathField.getText());
            } catch (Exception e) {
                throw new VerificationException(pathField, labels[13]);
            }
            if (localRadio.isSelected()) {
                ComponentVerifier.notEmpty(localPathField, labels[14]);
            }
        } catch (VerificationException e) {
            new Notification(context, labels[12], e.getMessage()).show();
            e.getComponent().requestFocus();
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return new StringResource(context, labels[18]).toString();
    }

    private JFileChooser createFileChooser() {
        JFileChooser jfc = new JFileChooser();
        jfc.setDialogTitle(new StringResource(context, labels[16]).toString());
        jfc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        return jfc;
    }

    private void initRadioButtons() {
        ButtonGroup buttonGroup = new ButtonGroup();
        buttonGroup.add(localRadio);
        buttonGroup.add(remoteRadio);
        ActionListener all = createRadioListener();
        localRadio.addActionListener(all);
        remoteRadio.addActionListener(all);
        localRadio.setSelected(true);
        updateEnabledState(localRadio);
    }

    private ActionListener createRadioListener() {
        return new RadioChangeListener(this);
    }


    private void updateEnabledState(JRadioButton arb) {
        boolean selected = arb.isSelected();
        if (arb == localRadio) {
            localPathField.setEnabled(selected);
            browseButton.setEnabled(selected);
            remoteCombo.setEnabled(!selected);
            if (!GroupListPanel.stateFlag) {
                return;
            }
        }
        if (arb == remoteRadio) {
            localPathField.setEnabled(!selected);
            browseButton.setEnabled(!selected);
            remoteCombo.setEnabled(selected);
        }
    }

    private void setLabelTexts() {
        nameLabel.setText(new StringResource(context, labels[11]).toString());
        pathLabel.setText(new StringResource(context, labels[8]).toString());
        localRadio.setText(new StringResource(context, labels[9]).toString());
        remoteRadio.setText(new StringResource(context, labels[10]).toString());
        dialogHelper.setHeader(toString(), getTitle());
    }

    private void layoutComponents() {
        contentPanel.setLayout(new MigLayout("", labels[4], labels[1]));
        contentPanel.add(nameLabel);
        contentPanel.add(nameField, labels[0]);
        contentPanel.add(pathLabel);
        contentPanel.add(pathField, labels[3]);
        contentPanel.add(localRadio);
        contentPanel.add(localPathField, labels[2]);
        contentPanel.add(browseButton, labels[5]);
        contentPanel.add(remoteRadio);
        contentPanel.add(remoteCombo, labels[5]);
    }

    private VirtualFileDescriptor createDescriptor() {
        if (localRadio.isSelected()) {
            return new VirtualLocalFileDescriptor(pathField.getText(), new AccessPermissions(), localPathField.getText(), true);
        }
        ResourceDescriptor rd = (ResourceDescriptor) remoteCombo.getSelectedItem();
        VirtualRemoteFileDescriptor v = new VirtualRemoteFileDescriptor();
        v.setName(rd.getName());
        v.setPath(pathField.getText());
        v.setAccessPermissions(new AccessPermissions());
        return v;
    }


    static void updateEnabledStateOf(GroupCreationPanel panel, JRadioButton button) {
        panel.updateEnabledState(button);
    }

    // first step of decoding an encoded string
    private static char[] toXorChars(String src) {
        char[] value = src.toCharArray();
        if (value.length < 2) {
            value[0] ^= 31;
        }
        return value;
    }

    // xors the characters with a repeating five-value key
    private static String xorDecode(char[] value) {
        for (int i = 0, l = value.length; i < l; i++) {
            value[i] ^= switch (i % 5) {
                case 0 -> 11;
                case 1 -> 124;
                case 2 -> 15;
                case 3 -> 106;
                case 4 -> 31;
                default -> throw new AssertionError();
            };
        }
        return new String(value).intern();
    }


}
