package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.GBC;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;

import java.awt.Insets;

import javax.swing.JTextField;

public final class StringPropertyPanel extends PropertyEditorPanel {
   private static final int COLUMNS = 20;
   private final JTextField textField = new JTextField(20);

   public StringPropertyPanel(EventContext context, PropertyDescriptor property) {
      super(context, property);
      this.refresh();
      this.addLabel(this.label);
      this.add(this.textField, (new GBC()).setGridX(0).setGridY(1).setWeightX(1.0D).setInsets(new Insets(5, 0, 0, 0)).setFill(2));
   }

   @Override
   public String getValue() {
      return this.textField.getText();
   }

   @Override
   public void setValue(String text) {
      this.textField.setText(text);
   }

   @Override
   public void refresh() {
      StringField stringField = (StringField)this.property.getFieldType();
      this.textField.setText(stringField.getDefaultValue());
   }
}
