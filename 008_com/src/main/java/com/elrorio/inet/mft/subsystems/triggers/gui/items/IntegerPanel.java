package com.elrorio.inet.mft.subsystems.triggers.gui.items;

import com.elrorio.inet.mft.workflow.Action;
import com.elrorio.util.gui.elements.IntegerSpinner;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.IntegerField;

import javax.swing.JLabel;

import net.miginfocom.swing.MigLayout;

public class IntegerPanel
        extends PropertyPanel {

    private final JLabel nameLabel;

    private final IntegerSpinner valueSpinner;
    
    public IntegerPanel(PropertyDescriptor descriptor, Action action) {
        super(descriptor, action);
        this.nameLabel = new JLabel();
        IntegerField field = (IntegerField)this.descriptor.fieldType;
        this.valueSpinner = new IntegerSpinner(field.minValue, field.maxValue, field.stepValue, field.defaultValue);
        init();
    }

    public String getValue() {
        return Integer.toString(valueSpinner.getIntValue());
    }

    public void setValue(String value) {
        valueSpinner.setIntValue(Integer.parseInt(value));
    }

    public void reset(String templateName) {
        IntegerField field = (IntegerField)descriptor.fieldType;
        valueSpinner.setIntValue(field.defaultValue);
    }

    public boolean validate() {
        return true;
    }

    protected void init() {
        super.init();
        initPanel();
        initI18n();
    }

    private void initPanel() {
        panel.setLayout(new MigLayout(decodedStrings[4], decodedStrings[2], decodedStrings[1]));
        panel.add(nameLabel);
        panel.add(helpLabel, decodedStrings[3]);
        panel.add(valueSpinner, decodedStrings[0]);
    }

    protected void initI18n() {
        nameLabel.setText(resources.getString(decodedStrings[5], getLabel()));
    }

    public static class Factory
            implements PropertyPanelFactory {

        public boolean supports(PropertyDescriptor descriptor) {
            return descriptor.fieldType instanceof IntegerField;
        }

        public PropertyPanel create(PropertyDescriptor descriptor, Action action)
                throws PropertyPanelFactory.CreationException {
            return new IntegerPanel(descriptor, action);
        }

    }

	private static char [] scrambleChars (String name) {
		char [] array = name.toCharArray();
		if (array.length < 2) {
			array[0] ^= (char) 11;
		}
		return array;   
	}

	private static String unscramble (char [] array) {
		for (int i=0,length=array.length; i < length; i++) {
			array[i] ^= (char) ((i%5 == 0) ? 50 : 
				(i%5 == 1) ? 52 : 
				(i%5 == 2) ? 49 : 
				(i%5 == 3) ? 62 : 
				11);
		}
        return new String(array).intern();
	}

	private static final String decodedStrings[] = {unscramble(scrambleChars("")),
		unscramble(scrambleChars("")),
		unscramble(scrambleChars("")),
		unscramble(scrambleChars("")),
		unscramble(scrambleChars("")),
		unscramble(scrambleChars(""))};
}
