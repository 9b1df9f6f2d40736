package com.elrorio.inet.mft.management.client.gui.domain.groups;

import com.elrorio.inet.mft.management.client.gui.common.WizardStepPanel;
import com.elrorio.inet.mft.subsystems.RegexReplacerFactory;
import com.elrorio.inet.mft.subsystems.gui.vfs.FileListPanel;
import com.elrorio.inet.mft.subsystems.gui.vfs.ResourceTreeModel;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

final class GroupEditorPanel extends WizardStepPanel {

    private final JLabel messageLabel = new JLabel();
    private final JTextField nameField = new JTextField();
    private final FileListPanel resourceTree;

    private static final String[] resourceKeys = {
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars(""))
    };

    public GroupEditorPanel(EventContext context, Group group, String[] subsystems) {
        super(context, new JPanel());
        resourceTree = new FileListPanel(new ResourceTreeModel(subsystems, RegexReplacerFactory.DEFAULT));
        initMessage();
        layoutComponents();
        populateFields(group);
    }

    public String getTitle() {
        return new StringResource(context, resourceKeys[6]).toString();
    }

    public Group buildGroup() {
        return new Group(nameField.getText(), resourceTree.getDescriptors());
    }

    public boolean isCorrect() {
        return true;
    }

    @Override
    public String toString() {
        return new StringResource(context, resourceKeys[5]).toString();
    }

    private void initMessage() {
        messageLabel.setText(new StringResource(context, resourceKeys[7]).toString());
        infoPanel.setHeader(toString(), getTitle());
    }

    private void layoutComponents() {
        nameField.setEditable(false);
        contentPanel.setLayout(new BorderLayout(0, 0));
        JPanel namePanel = new JPanel(new MigLayout("", resourceKeys[3], resourceKeys[1]));
        namePanel.add(messageLabel);
        namePanel.add(nameField, resourceKeys[2]);
        contentPanel.add(namePanel, resourceKeys[0]);
        resourceTree.setBorder(BorderFactory.createEmptyBorder());
        contentPanel.add(resourceTree, resourceKeys[4]);
    }

    private void populateFields(Group group) {
        nameField.setText(group.getName());
        resourceTree.setDescriptors(group.getResources());
    }

    private static char[] toXorChars(String expr) {
        char[] toXorChars = expr.toCharArray();
        return toXorChars.length < 2 ? new char[] {(char) (toXorChars[0] ^ 98)} : toXorChars;
    }

    // Decodes an XOR-obfuscated string constant.
    private static String xorDecode(char[] chars) {
        char[] xord = new char[chars.length];
        int i = 0;
        while (i < xord.length) {
            int slot = i % 5;
            xord[i] = (char) (chars[i] ^ ((slot == 0) ? 96 : ((slot == 1) ? 60 : ((slot == 2) ? 59 : ((slot == 3) ? 77 : 98)))));
            i++;
        }
        return new String(xord).intern();
    }
}
