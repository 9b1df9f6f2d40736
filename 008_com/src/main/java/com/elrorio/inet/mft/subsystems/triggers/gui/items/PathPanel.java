package com.elrorio.inet.mft.subsystems.triggers.gui.items;

import com.elrorio.inet.managedtransfer.Registry;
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

public class PathPanel
        extends PropertyPanel {

    private final JLabel nameLabel;

    private final JTextField valueField;
    
    private final JButton browseButton;

    public PathPanel(PropertyDescriptor descriptor, Action action) {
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

    public void reset(String templateName) {
        PathField field = (PathField)descriptor.fieldType;
        valueField.setText(field.defaultValue);
    }

    public void browseButtonActionPerformed() {
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        fileChooser.setDialogTitle(resources.getString(decodedStrings[6]));
        fileChooser.setApproveButtonText(resources.getString(decodedStrings[5]));
        int result = fileChooser.showOpenDialog(panel);
        if ( result == JFileChooser.APPROVE_OPTION) {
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
        panel.setLayout(new MigLayout(decodedStrings[4], decodedStrings[0], decodedStrings[2]));
        panel.add(nameLabel);
        panel.add(helpLabel, decodedStrings[1]);
        panel.add(valueField, decodedStrings[3]);
        panel.add(browseButton);
    }

    protected void initI18n() {
        String nameLabelPattern = descriptor.required ? decodedStrings[7] : decodedStrings[9];
        nameLabel.setText(resources.getString(nameLabelPattern, getLabel()));
        browseButton.setText(resources.getString(decodedStrings[8]));
    }

    private void initListeners() {
        browseButton.addActionListener(new ActionListener() {

        	public void actionPerformed(ActionEvent e) {
                browseButtonActionPerformed();
            }
        });
        Registry.getClipboardMenuController().bind(valueField);
    }

    public static class Factory
            implements PropertyPanelFactory {

        public boolean supports(PropertyDescriptor descriptor) {
            return descriptor.fieldType instanceof PathField;
        }

        public PropertyPanel create(PropertyDescriptor descriptor, Action action)
                throws PropertyPanelFactory.CreationException {
            return new PathPanel(descriptor, action);
        }

    }

	private static char [] scrambleChars (String name) {
		char [] array = name.toCharArray();
		if (array.length < 2) {
			array[0] ^= (char) 69;
		}
		return array;   
	}

	private static String unscramble (char [] array) {
		for (int i=0,length=array.length; i < length; i++) {
			array[i] ^= (char) ((i%5 == 0) ? 90 : 
				(i%5 == 1) ? 49 : 
				(i%5 == 2) ? 27 : 
				(i%5 == 3) ? 47 : 
				69);
		}
        return new String(array).intern();
	}

	private static final String decodedStrings[] = {unscramble(scrambleChars("")),
		unscramble(scrambleChars("")),
		unscramble(scrambleChars("")),
		unscramble(scrambleChars("")),
		unscramble(scrambleChars("")),
		unscramble(scrambleChars("")),
		unscramble(scrambleChars("")),
		unscramble(scrambleChars("")),
		unscramble(scrambleChars("")),
		unscramble(scrambleChars(""))};
}
