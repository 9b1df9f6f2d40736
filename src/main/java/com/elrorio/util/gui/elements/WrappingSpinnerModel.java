package com.elrorio.util.gui.elements;

import javax.swing.SpinnerNumberModel;

public class WrappingSpinnerModel extends SpinnerNumberModel {
  public WrappingSpinnerModel(Long value, Long minimum, Long maximum, Long stepSize) {
    super(value, minimum, maximum, stepSize);
  }

  @Override
  public Object getNextValue() {
    Object next = super.getNextValue();

    return next != null ? next : getMinimum();
  }

  @Override
  public Object getPreviousValue() {
    Object previous = super.getPreviousValue();

    return previous != null ? previous : getMaximum();
  }
}
