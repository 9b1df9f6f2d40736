package com.elrorio.inet.mft.subsystems.triggers.gui.items;

import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.mft.workflow.Action;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;

import javax.swing.JLabel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class StringPanel extends AbstractPropertyPanel {
    private final JLabel nameLabel = new JLabel();
    private final JTextField valueField = new JTextField();

    public StringPanel(PropertyDescriptor descriptor, Action action) {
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
        StringField stringField = (StringField)descriptor.getFieldType();
        valueField.setText(stringField.getDefaultValue());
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
        panel.setLayout(new MigLayout(encodedStrings[4], encodedStrings[0], encodedStrings[1]));

        panel.add(nameLabel);
        panel.add(helpLabel, encodedStrings[3]);
        panel.add(valueField, encodedStrings[2]);
    }

    protected void initI18n() {
        String resourceKey = descriptor.isRequired() ? encodedStrings[6] : encodedStrings[5];
        nameLabel.setText(resources.getString(resourceKey, descriptor.getReadablePropertyName()));
    }

    public static class Factory implements PropertyPanelFactory {

        public boolean supports(PropertyDescriptor descriptor) {
            return descriptor.getFieldType() instanceof StringField;
        }

        public PropertyPanel create(PropertyDescriptor descriptor, Action action) throws CreationException {
            return new StringPanel(descriptor, action);
        }
    }

    private static final String[] encodedStrings = new String[] {
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars(""))
    };

    private static char[] xorChars(String ... val) {
    	StringBuilder sb = new StringBuilder();
    	for(String current: val) {
    		sb.append(current);
    	}
        char[] trigger = sb.toString().toCharArray();
        if (trigger.length < 2) {
        	trigger[0] ^= 'L';
        }
        return trigger;
    }
    
    private static String decodeString(char[] trigger) {
    	for (int i = 0, length = trigger.length; i < length; i++) {
            trigger[i] ^= 
                i % 5 == 0 ? '0' :
                i % 5 == 1 ? 19 :
                i % 5 == 2 ? 'E' :
                i % 5 == 3 ? 'f' :
                'L';
        }
        return new String(trigger).intern();
    }
}
