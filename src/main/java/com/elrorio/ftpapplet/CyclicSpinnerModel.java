package com.elrorio.ftpapplet;

import javax.swing.SpinnerNumberModel;

public class CyclicSpinnerModel extends SpinnerNumberModel {
   public CyclicSpinnerModel(Long value, Long minimum, Long maximum, Long stepSize) {
      super(value, minimum, maximum, stepSize);
   }

   public Object getNextValue() {
      Object o = super.getNextValue();
      return o != null ? o : this.getMinimum();
   }

   public Object getPreviousValue() {
      Object o = super.getPreviousValue();
      return o != null ? o : this.getMaximum();
   }
}
