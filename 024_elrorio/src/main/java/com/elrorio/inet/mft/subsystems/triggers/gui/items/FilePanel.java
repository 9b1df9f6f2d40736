package com.elrorio.inet.mft.subsystems.triggers.gui.items;

import com.elrorio.inet.filetransfer.Registry;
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

public class FilePanel extends AbstractPropertyPanel {

    private final JLabel nameLabel = new JLabel();
    private final JTextField valueField = new JTextField();
    private final JButton browseButton = new JButton();

    public FilePanel(PropertyDescriptor descriptor, Action action) {
        super(descriptor, action);
        init();
    }

    public String getValue() {
        return valueField.getText();
    }

    public void setValue(String s) {
        valueField.setText(s);
    }

    public void reset(String context) {
        FileField fileField = (FileField) descriptor.getFieldType();
        valueField.setText(fileField.getDefaultValue());
    }

    public void browseButtonActionPerformed() {
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fileChooser.setDialogTitle(resources.getString(panelStrings[3]));
        fileChooser.setApproveButtonText(resources.getString(panelStrings[4]));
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
        panel.setLayout(new MigLayout(panelStrings[8], panelStrings[7], panelStrings[5]));
        panel.add(nameLabel);
        panel.add(helpLabel, panelStrings[9]);
        panel.add(valueField, panelStrings[6]);
        panel.add(browseButton);
    }

    protected void initI18n() {
        String key = descriptor.isRequired() ? panelStrings[0] : panelStrings[2];
        nameLabel.setText(resources.getString(key, descriptor.getReadablePropertyName()));
        browseButton.setText(resources.getString(panelStrings[1]));
    }

    private void initListeners() {
        browseButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                browseButtonActionPerformed();
            }
        });
        Registry.getClipboardMenuController().bind(valueField);
    }

    private static char[] xorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x0d;
        }
        return chars;
    }

    private static String xorDecode(char[] encChars) {
        char[] xor = new char[]{
                120,
                95,
                9,
                37,
                13
        };
        for (int i = 0, l = encChars.length, k = xor.length; i < l; i++) {
            encChars[i] ^= xor[i % k];
        }
        return new String(encChars).intern();
    }

    private static final String[] panelStrings = new String[]{
            xorDecode(xorChars("")),
            xorDecode(xorChars("")),
            xorDecode(xorChars("")),
            xorDecode(xorChars("")),
            xorDecode(xorChars("")),
            xorDecode(xorChars("")),
            xorDecode(xorChars("")),
            xorDecode(xorChars("")),
            xorDecode(xorChars("")),
            xorDecode(xorChars(""))
    };

    public static class Factory implements PropertyPanelFactory {

        public boolean supports(PropertyDescriptor descriptor) {
            return descriptor.getFieldType() instanceof FileField;
        }

        public PropertyPanel create(PropertyDescriptor descriptor, Action action) throws CreationException {
            return new FilePanel(descriptor, action);
        }
    }
}
