package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.subsystems.PathFunctions;
import com.elrorio.inet.mft.subsystems.gui.vfs.FileDescriptorPanel;
import com.elrorio.inet.mft.subsystems.gui.vfs.ResourceListModel;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

final class GroupEditPanel extends ContextPanel2 {
    
    private final JLabel label = new JLabel();
    private final JTextField nameField = new JTextField();
    private final FileDescriptorPanel resourceList;
    
    private static final String[] resourceKeys = new String[]{
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars(""))
    };
    
    public GroupEditPanel(EventContext context, Group group, String[] resources) {
        super(context, new JPanel());
        resourceList = new FileDescriptorPanel(new ResourceListModel(resources, PathFunctions.replacements));
        initText();
        layoutPanel();
        loadGroup(group);
    }
    
    public String getLabelText() {
        return new StringResource(context, resourceKeys[0]).toString();
    }
    
    public Group getGroup() {
        return new Group(nameField.getText(), resourceList.getFiles());
    }
    
    public boolean isCorrect() {
        return true;
    }
    
    @Override
    public String toString() {
        return new StringResource(context, resourceKeys[6]).toString();
    }
    
    private void initText() {
        label.setText(new StringResource(context, resourceKeys[7]).toString());
        header.setHeader(toString(), getLabelText());
    }
    
    private void layoutPanel() {
        nameField.setEditable(false);
        contentPanel.setLayout(new BorderLayout(0, 0));
        JPanel headerLayoutPanel = new JPanel(new MigLayout("", resourceKeys[2], resourceKeys[1]));
        headerLayoutPanel.add(label);
        headerLayoutPanel.add(nameField, resourceKeys[5]);
        contentPanel.add(headerLayoutPanel, resourceKeys[4]);
        resourceList.setBorder(BorderFactory.createEmptyBorder());
        contentPanel.add(resourceList, resourceKeys[3]);
    }
    
    private void loadGroup(Group group) {
        nameField.setText(group.getName());
        resourceList.setFiles(group.getResources());
    }
    
    // First XOR pass, applied only to single-character constants.
    private static char[] decodeChars(String keyString) {
        char[] key = keyString.toCharArray();
        if (key.length < 2) {
           key[0] = (char) (key[0] ^ 0x51);
        }
        return key;
    }
    
    // XOR-decodes the characters with a five-character key and interns the result.
    private static String decodeString(char[] val) {
        for (int i = 0, l = val.length; i < l; i++) {
            final char xKeyChar;
            switch (i % 5) {
                case 0: xKeyChar = '$'; break;
                case 1: xKeyChar = '\002'; break;
                case 2: xKeyChar = '`'; break;
                case 3: xKeyChar = '\025'; break;
                default: xKeyChar = 'Q'; break;
            }
            val[i] =(char) (val[i] ^ xKeyChar);
        }
        return new String(val).intern();
    }
}
