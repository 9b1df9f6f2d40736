package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.GBC;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.FileField;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JTextField;

public final class FileFieldEditor extends PropertyPanel {
    private static final String dialogTitleKey;
    private static final String buttonTextKey;
    private static final String mnemonicKey = fromXorChars(toXorChars(""));
    private static final int columnCount = 20;
    private final JTextField pathField = new JTextField(columnCount);
    
    static {
        dialogTitleKey = fromXorChars(toXorChars(""));
        buttonTextKey = fromXorChars(toXorChars(""));
    }
    
    public FileFieldEditor(EventContext context, PropertyDescriptor descriptor) {
        super(context, descriptor);
        refresh();
        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle(new StringResource(this.context, dialogTitleKey).toString());
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        JButton browseButton = new JButton(new BrowseFileAction(new StringResource(
            this.context, buttonTextKey).toString(), new StringResource(this.context,
            mnemonicKey).toString().charAt(0), chooser, pathField));
        addLabel(label);
        add(pathField, new GBC().setGridX(0).setGridY(1).setWeightX(1.0).setInsets(5, 0, 0, 0).
            setFill(2).setAnchor(17));
        add(browseButton, new GBC().setGridX(1).setGridY(1).setInsets(5, 5, 0, 0).
            setAnchor(17));
    }
    
    @Override
    public String getValue() {
        return pathField.getText();
    }
    
    @Override
    public void setValue(String value) {
        pathField.setText(value);
    }
    
    @Override
    public void refresh() {
        FileField constraints = (FileField)property.getFieldType();
        pathField.setText(constraints.getDefaultValue());
    }
    
	private static char[] toXorChars(String s) {
		char xor[] = s.toCharArray();
		if (xor.length < 2)
			xor[0] ^= 0x3a;
		return xor;
	}

	private static String fromXorChars(char[] xorChars) {
		for (int index = 0, length = xorChars.length; length > index; index++) {
			int i = index;
			xorChars[i] ^= new int[] { 90, 40, 72, 122, 58 }[index % 5]; 
		}
		return new String(xorChars).intern();	
	}
}
