package com.elrorio.inet.mft.subsystems.triggers.gui.items;

import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.DirectoryField;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class DirectoryPanel implements PropertyPanel {

    private final PropertyDescriptor descriptor;
    private final Resources          resources;
    private final JPanel panel;
    private final JLabel nameLabel;
    private final JTextField valueField;
    private final JButton browseButton;

    private static final String[] encodedStrings = {  decodeString(xorChars("")),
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
  

    public DirectoryPanel(PropertyDescriptor descriptor) {
        Assert.notNull(descriptor);
        this.descriptor = descriptor;

        resources = new Resources(encodedStrings[9]);

        panel         = new JPanel();
        nameLabel     = new JLabel();
        valueField    = new JTextField();
        browseButton  = new JButton();

        init();
    }

    public JComponent asComponent() {
        return panel;
    }

    public String getValue() {
        return valueField.getText();
    }

    public void setValue(String value) {
        valueField.setText(value);
    }

    public void reset(String defaultMessage) {
        DirectoryField fieldType = (DirectoryField) descriptor.getFieldType();
        valueField.setText(fieldType.getDefaultValue());
    }

    public String getName() {
        return descriptor.getPropertyName();
    }

    public boolean validate() {
        return !descriptor.isRequired() || getValue().length() > 0;
    }

    public void browseButtonActionPerformed() {
        JFileChooser chooser = new JFileChooser();

        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        chooser.setDialogTitle(resources.getString(encodedStrings[2]));
        chooser.setApproveButtonText(resources.getString(encodedStrings[3]));
        if (chooser.showOpenDialog(panel) == JFileChooser.APPROVE_OPTION) {
            valueField.setText(chooser.getSelectedFile().getAbsolutePath());
        }
    }

    private void init() {
        initListeners();

        panel.setLayout(new MigLayout(encodedStrings[7], encodedStrings[8], encodedStrings[6]));

        panel.add(nameLabel, encodedStrings[5]);
        panel.add(valueField, encodedStrings[4]);
        panel.add(browseButton);

        initI18n();
    }

    private void initListeners() {
        browseButton.addActionListener(new DirectoryPanel$1(this));
    }

    private void initI18n() {
        nameLabel.setText(resources.getString(getNameKey(), descriptor.getReadablePropertyName()));
        browseButton.setText(resources.getString(encodedStrings[10]));
    }

    private String getNameKey() {
        return descriptor.isRequired() ? encodedStrings[1] : encodedStrings[0];
    }
    
    private static char[] xorChars(String cryptedString){
    	 char[] cryptedChars = cryptedString.toCharArray();
		 if (cryptedChars.length<2){
			 cryptedChars[0] = (char) (cryptedChars[0] ^ 0x47);
         }	
		 return cryptedChars;
    }
    
    // XORs each char with a five-byte repeating key.
    private static String decodeString(char[] chars) {
       int len = chars.length;
       char[] decodedChars = chars;
       for (int pos = 0; len > pos; ++pos) {
           char currChar = decodedChars[pos];
           int xor = 0;
           switch (pos % 5) {
           case 0:
               xor = 0x6A;
               break;
           case 1:
               xor = 0x30;
               break;
           case 2:
               xor = 0x7B;
               break;
           case 3:
               xor = 0x9;
               break;
           default:
               xor = 0x47;
               break;
           }
           decodedChars[pos] = (char) (currChar ^ xor);
       }
       return new String(decodedChars).intern();
    }
}
