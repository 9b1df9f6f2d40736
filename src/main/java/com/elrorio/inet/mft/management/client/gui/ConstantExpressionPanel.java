package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.workflow.ConstantExpression;

import java.awt.FlowLayout;

import javax.swing.JPanel;

public final class ConstantExpressionPanel
extends JPanel {

   private ValueEditor editor;
   
   public ConstantExpressionPanel() {
      super(new FlowLayout(FlowLayout.LEFT));
      setVisible(false);
   }
   
   public void showEditor(Class dataType, Class defaultDataType) {
      removeAll();

      editor = ExpressionTreePanel.getEditorFactory().createEditor(dataType, defaultDataType);
      add(editor.getComponent());

      revalidate();
      repaint();

      setVisible(true);
   }

   public ConstantExpression getValue() {
      return new ConstantExpression(editor.getValue());
   }

   public void setValue(ConstantExpression expression) {
      Object value = expression.getValue();
      editor.setValue(value);
   }

   @Override
   public void setEnabled(boolean enabled) {
      editor.getComponent().setEnabled(enabled);
      
      super.setEnabled(enabled);
   }

}
