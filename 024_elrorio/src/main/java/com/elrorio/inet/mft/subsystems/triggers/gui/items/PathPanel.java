package com.elrorio.inet.mft.subsystems.triggers.gui.items;

import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.mft.workflow.Action;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.PathField;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class PathPanel extends AbstractPropertyPanel {

    private final JLabel nameLabel = new JLabel();
    private final JTextField valueField = new JTextField();
    private final JButton browseButton = new JButton();

    public PathPanel(PropertyDescriptor descriptor, Action action) {
        super(descriptor, action);
        init();
    }

    public String getValue() {
        return valueField.getText();
    }

    public void setValue(String value) {
        valueField.setText(value);
    }

    public void reset(String value) {
        PathField pathField = (PathField)descriptor.getFieldType();
        valueField.setText(pathField.getDefaultValue());
    }

    public void browseButtonActionPerformed() {
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        fileChooser.setDialogTitle(resources.getString(encodedStrings[9]));
        fileChooser.setApproveButtonText(resources.getString(encodedStrings[8]));
        int returnVal = fileChooser.showOpenDialog(panel);
        if(returnVal == JFileChooser.APPROVE_OPTION) {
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
        panel.setLayout(new MigLayout(encodedStrings[4], encodedStrings[3], encodedStrings[6]));

        panel.add(nameLabel);
        panel.add(helpLabel, encodedStrings[7]);
        panel.add(valueField, encodedStrings[5]);
        panel.add(browseButton);
    }

    protected void initI18n() {
        String resourceKey = descriptor.isRequired() ? encodedStrings[1] : encodedStrings[2];
        nameLabel.setText(resources.getString(resourceKey, descriptor.getReadablePropertyName()));
        browseButton.setText(resources.getString(encodedStrings[0]));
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
            return descriptor.getFieldType() instanceof PathField;
        }

        public PropertyPanel create(PropertyDescriptor descriptor, Action action) throws CreationException {
            return new PathPanel(descriptor, action);
        }
    }

    private static final String[] encodedStrings = new String[] {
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

    private static char[] xorChars(String encoded) {
        char[] trigger = encoded.toCharArray();
        if (trigger.length < 2) {
        	trigger[0] ^= '=';
        }
        return trigger;
    }
    
    private static String decodeString(char[] trigger) {
    	for (int i = 0, length = trigger.length; i < length; i++) {
            trigger[i] ^= 
                i % 5 == 0 ? 15 :
                i % 5 == 1 ? 'L' :
                i % 5 == 2 ? '{' :
                i % 5 == 3 ? 'h' :
                '=';
        }
        return new String(trigger).intern();
    }
}
