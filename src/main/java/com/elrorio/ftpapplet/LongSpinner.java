package com.elrorio.ftpapplet;

import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.text.DefaultFormatter;

public class LongSpinner extends JSpinner {
   private static final int defaultColumns = 1;


   public LongSpinner(long minimum, long maximum, long stepSize, long value) {
      super(new CyclicSpinnerModel(Long.valueOf(value), Long.valueOf(minimum), Long.valueOf(maximum), Long.valueOf(stepSize)));
      this.setEditor(new NumberEditor(this, "0"));
      this.setCommitsOnValidEdit2(true);
      this.setAllowsInvalid2(false);
   }

   public LongSpinner(long minimum, long maximum, long stepSize) {
      this(minimum, maximum, stepSize, minimum);
   }

   public LongSpinner(long minimum, long maximum) {
      this(minimum, maximum, 1L);
   }

   public int getIntValue() {
      return ((Long)this.getValue()).intValue();
   }

   public void setIntValue(int value) {
      this.setValue((long)value);
   }

   public long getLongValue() {
      return ((Long)this.getValue()).longValue();
   }

   public void setLongValue(long value) {
      this.setValue(value);
   }

   public void setMinimumInt(int minimum) {
      ((SpinnerNumberModel)this.getModel()).setMinimum((long)minimum);
   }

   public void setMaximumInt(int maximum) {
      ((SpinnerNumberModel)this.getModel()).setMaximum((long)maximum);
   }

   public void setColumnCount(int columns) {
      JComponent editor = this.getEditor();
      ((DefaultEditor)editor).getTextField().setColumns(columns);
   }

   public void setCommitsOnValidEdit2(boolean commit) {
      this.getFormatter2().setCommitsOnValidEdit(commit);
   }

   public void setAllowsInvalid2(boolean allow) {
      this.getFormatter2().setAllowsInvalid(allow);
   }

   private DefaultFormatter getFormatter2() {
      JComponent editor = this.getEditor();
      return (DefaultFormatter)((DefaultEditor)editor).getTextField().getFormatter();
   }
}
