package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.GBC;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.PathField;

import java.awt.GridBagConstraints;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JTextField;

public final class PathPropertyEditor extends PropertyPanel {

	private static final String dialogTitleKey = decryptString(toXorChars(""));
	private static final String buttonTextKey;
	private static final String buttonMnemonicKey = decryptString(toXorChars(""));

	private static final int COLUMNS=20;

	private final JTextField pathField = new JTextField(COLUMNS);

	public PathPropertyEditor(EventContext context, PropertyDescriptor property) {
		super(context, property);

		refresh();

		JFileChooser chooser = new JFileChooser();
		chooser.setDialogTitle(new StringResource(context, dialogTitleKey).toString());
		chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);

		JButton button = new JButton(
				new BrowseFileAction(
						new StringResource(context, buttonTextKey).toString(),
						new StringResource(context, buttonMnemonicKey).toString().charAt(0),
						chooser,
						pathField
				)
		);

		addLabel(label);
		add(pathField, new GBC().setGridX(0).setGridY(1).setWeightX(1.0d).setInsets(5, 0, 0, 0).setFill(GridBagConstraints.HORIZONTAL).setAnchor(GridBagConstraints.WEST));
		add(button, new GBC().setGridX(1).setGridY(1).setInsets(5, 5, 0, 0).setAnchor(GridBagConstraints.WEST));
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
		PathField field = (PathField)property.getFieldType();
		pathField.setText(field.getDefaultValue());
	}

	static{
		buttonTextKey  = decryptString(
				toXorChars(""));
	}

	private static char[] toXorChars( String input ) {
		char[] chars = input.toCharArray();
		if ( chars.length < 2 ) {
			chars[0] = (char) ( chars[0] ^ 0x2c );
		}
		return chars;
	}

	private static String decryptString( char[] chars ) {
		char[] array = chars;

		for ( int i = 0, len = array.length; i < len; i++ ) {
			char c = array[i];
			int k;
			switch ( i % 5 ) {
				case 0  : k = 66; break;
				case 1  : k = 121; break;
				case 2  : k = 45; break;
				case 3  : k = 117; break;
				default : k = 44; break;
			}
			array[i] = (char)( c ^ k );
		}

		return new String( array ).intern();
	}
}
