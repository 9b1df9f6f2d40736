package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.Assert;
import com.elrorio.util.functor.BinaryFunction;

import java.awt.FlowLayout;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JPanel;

class FunctionSelectorPanel extends JPanel {
   final EditorFactory owner;
   private final JComboBox functionCombo = new JComboBox();
   private static final String typeErrorPrefix = decode(toMaskedChars(""));

   public FunctionSelectorPanel(EditorFactory owner) {
      super(new FlowLayout(0));
      this.owner = owner;
      this.functionCombo.addItemListener(new ItemChangeListener(this));
      this.add(this.functionCombo);
      this.setVisible(false);
   }

   public void populateFunctions(Class type) {
      boolean strictMode = PropertyEditorPanel.strictMode;
      Assert.notNull(type);
      BinaryFunction[] functions;
      selection: {
         if(type == Boolean.TYPE) {
            functions = EditorFactory.getBooleanFunctions();
            if(!strictMode) {
               break selection;
            }
         }

         if(this.isIntegralType(type)) {
            functions = EditorFactory.getIntegralFunctions();
            if(!strictMode) {
               break selection;
            }
         }

         if(type == String.class) {
            functions = EditorFactory.getStringFunctions();
            if(!strictMode) {
               break selection;
            }
         }

         throw new IllegalArgumentException(typeErrorPrefix + type);
      }

      this.functionCombo.setModel(new DefaultComboBoxModel(functions));
      this.setVisible(true);
   }

   public BinaryFunction<Object, Object, Object> getSelectedFunction() {
      return (BinaryFunction)this.functionCombo.getSelectedItem();
   }

   public void setSelectedFunction(BinaryFunction<Object, Object, Object> function) {
      this.functionCombo.setSelectedItem(function);
   }

   private boolean isIntegralType(Class type) {
      return type == Byte.TYPE || type == Short.TYPE || type == Integer.TYPE || type == Long.TYPE;
   }

   public void setEnabled(boolean enabled) {
      this.functionCombo.setEnabled(enabled);
      super.setEnabled(enabled);
   }

   private static char[] toMaskedChars(String string0) {
      char[] char0 = string0.toCharArray();
      if(char0.length < 2) {
         char0[0] = (char)(char0[0] ^ 127);
      }

      return char0;
   }

   // Reverses the position-dependent XOR mask.
   private static String decode(char[] char0) {
      int int0 = char0.length;
      char[] char1 = char0;

      for(int int1 = 0; (int0 = int0) > int1; ++int1) {
         char[] char2 = char1;
         char char3 = char1[int1];
         byte byte0;
         switch(int1 % 5) {
         case 0:
            byte0 = 36;
            break;
         case 1:
            byte0 = 60;
            break;
         case 2:
            byte0 = 57;
            break;
         case 3:
            byte0 = 6;
            break;
         default:
            byte0 = 127;
         }

         char2[int1] = (char)(char3 ^ byte0);
      }

      return (new String(char1)).intern();
   }
}
