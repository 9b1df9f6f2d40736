package com.elrorio.inet.mft.subsystems.triggers.gui.items;

import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.mft.workflow.Action;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.DirectoryField;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class DirectoryPanel extends AbstractPropertyPanel {

    private final JLabel nameLabel;

    private final JTextField valueField;

    private final JButton browseButton;

    public DirectoryPanel(PropertyDescriptor descriptor, Action action) {
        super(descriptor, action);
        this.nameLabel = new JLabel();
        this.valueField = new JTextField();
        this.browseButton = new JButton();

        init();
    }

    public String getValue() {
        return valueField.getText();
    }

    public void setValue(String value) {
        valueField.setText(value);
    }

    public void reset(String triggerEventClass) {
        DirectoryField directoryField = (DirectoryField) descriptor.getFieldType();
        valueField.setText(directoryField.getDefaultValue());
    }

    public void browseButtonActionPerformed() {
        JFileChooser chooser = new JFileChooser();
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

        chooser.setDialogTitle(resources.getString(decodedStrings[0]));
        chooser.setApproveButtonText(resources.getString(decodedStrings[1]));
        if (chooser.showOpenDialog(panel) == JFileChooser.APPROVE_OPTION) {
            valueField.setText(chooser.getSelectedFile().getAbsolutePath());
        }

    }

    @Override
    protected void init() {
        super.init();

        initPanel();
        initI18n();
        initListeners();
    }

    private void initPanel() {
        panel.setLayout(new MigLayout(decodedStrings[9], decodedStrings[6], decodedStrings[7]));

        panel.add(nameLabel);
        panel.add(helpLabel, decodedStrings[8]);
        panel.add(valueField, decodedStrings[5]);
        panel.add(browseButton);
    }

    protected void initI18n() {
        String decodedString = descriptor.isRequired() ? decodedStrings[4] : decodedStrings[3];
        nameLabel.setText(resources.getString(decodedString, descriptor.getReadablePropertyName()));
        browseButton.setText(resources.getString(decodedStrings[2]));
    }

    private void initListeners() {
        browseButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                browseButtonActionPerformed();
            }
        });
        Registry.getClipboardMenuController().bind(valueField);
    }

    private static final String[] decodedStrings = {
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars(""))
    };

    // XOR-decodes an obfuscated string with a repeating five-value key
    private static String decodeString(char[] data) {
        for (int i = 0, length = data.length; i < length; i++) {
            char c = data[i];
            switch (i % 5) {
                case 0:
                    c = (char) (c ^ 0x10);
                    break;
                case 1:
                    c = (char) (c ^ 0x51);
                    break;
                case 2:
                    c = (char) (c ^ 0x48);
                    break;
                case 3:
                    c = (char) (c ^ 0x30);
                    break;
                default:
                    c = (char) (c ^ 0x4A);
                    break;
            }
            data[i] = c;
        }
        return new String(data).intern();
    }

    private static char[] xorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x4A);
        }
        return chars;
    }

    public static class Factory implements PropertyPanelFactory {

        public boolean supports(PropertyDescriptor descriptor) {
            return descriptor.getFieldType() instanceof DirectoryField;
        }

        public PropertyPanel create(PropertyDescriptor descriptor, Action action) throws CreationException {
            return new DirectoryPanel(descriptor, action);
        }
    }
}
