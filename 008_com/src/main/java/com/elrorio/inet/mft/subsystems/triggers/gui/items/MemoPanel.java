package com.elrorio.inet.mft.subsystems.triggers.gui.items;

import com.elrorio.inet.managedtransfer.Registry;
import com.elrorio.inet.mft.workflow.Action;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.MemoField;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import net.miginfocom.swing.MigLayout;

public class MemoPanel
        extends PropertyPanel {

    private final JLabel nameLabel;

    private final JTextArea valueField;

    public MemoPanel(PropertyDescriptor descriptor, Action action) {
        super(descriptor, action);
        this.nameLabel = new JLabel();
        this.valueField = new JTextArea(6, 20);
        init();
    }

    public String getValue() {
        return valueField.getText();
    }

    public void setValue(String value) {
        valueField.setText(value);    
    }

    public void reset(String templateName) {
        MemoField field = (MemoField)descriptor.fieldType;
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
        panel.setLayout(new MigLayout(decodedStrings[1], decodedStrings[4], decodedStrings[3]));
        panel.add(nameLabel);
        panel.add(helpLabel, decodedStrings[0]);
        panel.add(new JScrollPane(valueField), decodedStrings[2]);
    }

    protected void initI18n() {
        String nameLabelPattern = descriptor.required ? decodedStrings[6] : decodedStrings[5];
        nameLabel.setText(resources.getString(nameLabelPattern, getLabel()));
    }

    public static class Factory
            implements PropertyPanelFactory {

        public boolean supports(PropertyDescriptor descriptor) {
            return descriptor.fieldType instanceof MemoField;
        }

        public PropertyPanel create(PropertyDescriptor descriptor, Action action)
                throws PropertyPanelFactory.CreationException {
            return new MemoPanel(descriptor, action);
        }

    }

	private static char [] scrambleChars (String name) {
		char [] array = name.toCharArray();
		if (array.length < 2) {
			array[0] ^= (char) 17;
		}
		return array;   
	}

	private static String unscramble (char [] array) {
		for (int i=0,length=array.length; i < length; i++) {
			array[i] ^= (char) ((i%5 == 0) ? 97 : 
				(i%5 == 1) ? 80 : 
				(i%5 == 2) ? 56 : 
				(i%5 == 3) ? 35 : 
				17);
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
