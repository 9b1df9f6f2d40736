package com.elrorio.inet.mft.subsystems.triggers.gui.items;

import com.elrorio.inet.managedtransfer.Registry;
import com.elrorio.inet.mft.workflow.Action;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.FileField;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class FilePanel extends PropertyPanel {

    private final JLabel nameLabel = new JLabel();
    private final JTextField valueField = new JTextField();
    private final JButton browseButton = new JButton();

    private static final String[] strings = new String[]{unscramble(scrambleChars("")), unscramble(scrambleChars("")), unscramble(scrambleChars("")), unscramble(scrambleChars("")), unscramble(scrambleChars("")), unscramble(scrambleChars("")), unscramble(scrambleChars("")), unscramble(scrambleChars("")), unscramble(scrambleChars("")), unscramble(scrambleChars(""))};

    public FilePanel(PropertyDescriptor descriptor, Action action) {
        super(descriptor, action);
        init();
    }

    public String getValue() {
        return valueField.getText();
    }

    public void setValue(String value) {
        valueField.setText(value);
    }

    public void reset(String subsystem) {
        FileField fileField = (FileField) descriptor.fieldType;
        valueField.setText(fileField.defaultValue);
    }

    public void browseButtonActionPerformed() {
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fileChooser.setDialogTitle(resources.getString(strings[3]));
        fileChooser.setApproveButtonText(resources.getString(strings[4]));

        if (fileChooser.showOpenDialog(panel) == JFileChooser.APPROVE_OPTION) {
            valueField.setText(fileChooser.getSelectedFile().getAbsolutePath());
        }
    }

    protected void init() {
        super.init();
        initPanel();
        initI18n();
        initListeners();
    }

    private void initPanel() {
        panel.setLayout(new MigLayout(strings[7], strings[6], strings[8]));
        panel.add(nameLabel);
        panel.add(helpLabel, strings[5]);
        panel.add(valueField, strings[9]);
        panel.add(browseButton);
    }

    protected void initI18n() {
        String key = descriptor.required ? strings[2] : strings[1];

        nameLabel.setText(resources.getString(key, getLabel()));
        browseButton.setText(resources.getString(strings[0]));
    }

    private void initListeners() {
        browseButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                browseButtonActionPerformed();
            }
        });

        Registry.getClipboardMenuController().bind(valueField);
    }

    private static char[] scrambleChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x65;
        }
        return chars;
    }

    // Reverses the XOR scrambling of a string constant
    private static String unscramble(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            chars[i] ^= new int[]{0x54, 0x49, 0x7a, 0x54, 0x65}[i % 5];
        }
        return new String(chars).intern();
    }

    public static class Factory implements PropertyPanelFactory {
        public boolean supports(PropertyDescriptor descriptor) {
            return descriptor.fieldType instanceof FileField;
        }

        public PropertyPanel create(PropertyDescriptor descriptor, Action action) throws PropertyPanelFactory.CreationException {
            return new FilePanel(descriptor, action);
        }
    }
}
