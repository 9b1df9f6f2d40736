package com.elrorio.inet.mft.subsystems.triggers.gui.items;

import com.elrorio.inet.managedtransfer.Registry;
import com.elrorio.inet.mft.workflow.Action;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.DirectoryField;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class DirectoryPanel extends PropertyPanel {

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

    @Override
    public String getValue() {
        return valueField.getText();
    }

    @Override
    public void setValue(String value) {
        valueField.setText(value);
    }

    @Override
    public void reset(String actionName) {
        DirectoryField field = (DirectoryField) descriptor.fieldType;
        valueField.setText(field.defaultValue);
    }

    public void browseButtonActionPerformed() {
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        fileChooser.setDialogTitle(resources.getString(strings[5]));
        fileChooser.setApproveButtonText(resources.getString(strings[6]));
        int choice = fileChooser.showOpenDialog(panel);
        if (choice == JFileChooser.APPROVE_OPTION) {
            File file = fileChooser.getSelectedFile();
            valueField.setText(file.getAbsolutePath());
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
        panel.setLayout(new MigLayout(strings[3], strings[1], strings[4]));

        panel.add(nameLabel);
        panel.add(helpLabel, strings[2]);
        panel.add(valueField, strings[0]);
        panel.add(browseButton);
    }

    protected void initI18n() {
        String label = descriptor.required ? strings[9] : strings[7];
        nameLabel.setText(resources.getString(label, getLabel()));
        browseButton.setText(resources.getString(strings[8]));
    }

    private void initListeners() {
        browseButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                browseButtonActionPerformed();
            }
        });

        Registry.getClipboardMenuController().bind(valueField);
    }

    public static class Factory implements PropertyPanelFactory {

        public boolean supports(PropertyDescriptor descriptor) {
            return descriptor.fieldType instanceof DirectoryField;
        }

        public PropertyPanel create(PropertyDescriptor descriptor, Action action) throws CreationException {
            return new DirectoryPanel(descriptor, action);
        }

    }

    private static final String[] strings = new String[] {
            unscramble(scrambleChars("")),
            unscramble(scrambleChars("")),
            unscramble(scrambleChars("")),
            unscramble(scrambleChars("")),
            unscramble(scrambleChars("")),
            unscramble(scrambleChars("")),
            unscramble(scrambleChars("")),
            unscramble(scrambleChars("")),
            unscramble(scrambleChars("")),
            unscramble(scrambleChars("")),
    };
    // Decodes the obfuscated string constants.
    private static char[] scrambleChars(String s) { char[] c = s.toCharArray(); if (c.length < 2) { c[0] ^= 'O'; } return c; }
    private static String unscramble(char[] s) { for (int i = 0, len = s.length; len > i; i++) {  switch (i % 5) { case 0: s[i] ^= 'z'; break; case 1: s[i] ^= 8; break; case 2: s[i] ^= 'Q'; break; case 3: s[i] ^= 18; break; default: s[i] ^= 'O'; } } return new String(s).intern(); }

}
