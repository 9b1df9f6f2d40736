package com.elrorio.inet.mft.management.client.gui.domain.groups;

import com.elrorio.inet.managedtransfer.Registry;
import com.elrorio.inet.mft.management.client.gui.common.AccountPanelBase;
import com.elrorio.inet.mft.subsystems.gui.vfs.FileListPanel;
import com.elrorio.inet.mft.subsystems.gui.vfs.FileTreeChooser;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

final class GroupDetailsPanel extends AccountPanelBase {

    private final JLabel locationLabel = new JLabel();
    private final JTextField nameField = new JTextField();
    private final FileListPanel resourcesView = new FileListPanel();
    private final FileTreeChooser resourceChooser =
            FileTreeChooser.create(Registry.getFrame(), resourcesView);

    private static final String[] strings = {
            xorDecode(xorEncode("")),
            xorDecode(xorEncode("")),
            xorDecode(xorEncode("")),
            xorDecode(xorEncode("")),
            xorDecode(xorEncode("")), xorDecode(xorEncode("")),
            xorDecode(xorEncode("")),
            xorDecode(xorEncode("")),};

    public GroupDetailsPanel(EventContext context, String accountName, Group group,
            String[] groupMembers) {
        super(context, new JPanel());
        resourceChooser.setup(accountName, new VirtualFileDescriptor[]{}, groupMembers);
        initComponents();
        populate(group);
    }

    public String getTitle() {
        return new StringResource(context, strings[6]).toString();
    }

    public Group getGroup() {
        return new Group(nameField.getText(), resourceChooser.getResources());
    }

    public boolean isCorrect() {
        return true;
    }

    public String toString() {
        return new StringResource(context, strings[0]).toString();
    }

    private void initLabels() {
        locationLabel.setText(new StringResource(context, strings[7]).toString());
        headerPanel.setTitles(toString(), getTitle());
    }

    private void initComponents() {
        layoutPanel();
        disableNameEdit();
        bindClipboard();
        initLabels();
    }

    private void bindClipboard() {
        Registry.getClipboardMenuController().bind(nameField);
    }

    private void disableNameEdit() {
        nameField.setEditable(false);
    }

    private void layoutPanel() {
        contentPanel.setLayout(new BorderLayout(0, 0));
        JPanel panel = new JPanel(new MigLayout("", strings[4], strings[1]));
        panel.add(locationLabel);
        panel.add(nameField, strings[5]);
        contentPanel.add(panel, strings[2]);
        contentPanel.add(resourcesView.getComponent(), strings[3]);
    }

    private void populate(Group group) {
        nameField.setText(group.getName());
        resourceChooser.setResources(group.getResources());
    }

    private static char[] xorEncode(String input) {
        char[] buffer = input.toCharArray();
        if (buffer.length < 2)
            buffer[0] ^= 92;
        return buffer;
    }

    // Decodes a string by XOR-ing each char with a repeating five-value key.
    private static String xorDecode(char[] encoded) {
        char[] decoded = encoded;
        for (int i = 0, n = decoded.length; n > i; ++i) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 121;
                    break;
                case 1:
                    key = 18;
                    break;
                case 2:
                    key = 37;
                    break;
                case 3:
                    key = 13;
                    break;
                default:
                    key = 92;
                    break;
            }
            decoded[i] ^= key;
        }
        return new String(decoded).intern();
    }
}
