package com.elrorio.inet.mft.subsystems.triggers.gui.items;

import com.elrorio.inet.managedtransfer.Registry;
import com.elrorio.inet.mft.workflow.Action;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.PasswordField;

import javax.swing.JLabel;
import javax.swing.JPasswordField;

import net.miginfocom.swing.MigLayout;

public class PasswordPanel
        extends PropertyPanel {

    private final JLabel nameLabel;

    private final JPasswordField valueField;

    public PasswordPanel(PropertyDescriptor descriptor, Action action) {
        super(descriptor, action);
        this.nameLabel = new JLabel();
        this.valueField = new JPasswordField();
        init();
    }

    public String getValue() {
        return new String(valueField.getPassword());
    }

    public void setValue(String value) {
        valueField.setText(value);    
    }

    public void reset(String templateName) {
        PasswordField field = (PasswordField)descriptor.fieldType;
        valueField.setText(field.defaultValue);
    }

    protected void init() {
        super.init();
        initPanel();
        initI18n();
        initListeners();
    }

    private void initListeners() {
        Registry.getClipboardMenuController().bind(valueField);
    }

    private void initPanel() {
        panel.setLayout(new MigLayout(decodedStrings[4], decodedStrings[3], decodedStrings[0]));
        panel.add(nameLabel);
        panel.add(helpLabel, decodedStrings[2]);
        panel.add(valueField, decodedStrings[1]);
    }

    protected void initI18n() {
        String nameLabelPattern = descriptor.required ? decodedStrings[5] : decodedStrings[6];
        nameLabel.setText(resources.getString(nameLabelPattern, getLabel()));
    }

    public static class Factory
            implements PropertyPanelFactory {

        public boolean supports(PropertyDescriptor descriptor) {
            return descriptor.fieldType instanceof PasswordField;
        }

        public PropertyPanel create(PropertyDescriptor descriptor, Action action)
                throws PropertyPanelFactory.CreationException {
            return new PasswordPanel(descriptor, action);
        }

    }

	private static char [] scrambleChars (String name) {
		char [] array = name.toCharArray();
		if (array.length < 2) {
			array[0] ^= (char) 27;
		}
		return array;   
	}

	private static String unscramble (char [] array) {
		for (int i=0,length=array.length; i < length; i++) {
			array[i] ^= (char) ((i%5 == 0) ? 100 : 
				(i%5 == 1) ? 28 : 
				(i%5 == 2) ? 43 : 
				(i%5 == 3) ? 55 : 
				27);
		}
        return new String(array).intern();
	}

	private static final String decodedStrings[] = {unscramble(scrambleChars("")),
		unscramble(scrambleChars("")),
		unscramble(scrambleChars("")),
		unscramble(scrambleChars("")),
		unscramble(scrambleChars("")),
		unscramble(scrambleChars("")),
		unscramble(scrambleChars(""))};
}
