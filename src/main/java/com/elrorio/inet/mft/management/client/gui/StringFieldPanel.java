package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.GBC;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;

import java.awt.Insets;

import javax.swing.JTextField;

public final class StringFieldPanel extends PropertyPanel {

	private static final int COLUMNS = 20;

	private final JTextField valueField = new JTextField(COLUMNS);

	public StringFieldPanel(EventContext context, PropertyDescriptor descriptor) {
		super(context, descriptor);

		refresh();
		addLabel(label);
		add(valueField, new GBC().setGridX(0).setGridY(1).setWeightX(1.0)
				.setInsets(new Insets(5, 0, 0, 0)).setFill(2));
	}

	@Override
	public String getValue() {
		return valueField.getText();
	}

	@Override
	public void setValue(String value) {
		valueField.setText(value);
	}

	@Override
	public void refresh() {
		StringField sf = (StringField) property.getFieldType();
		valueField.setText(sf.getDefaultValue());
	}
}
