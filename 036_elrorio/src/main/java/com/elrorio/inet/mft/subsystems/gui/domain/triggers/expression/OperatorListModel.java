package com.elrorio.inet.mft.subsystems.gui.domain.triggers.expression;

import javax.swing.AbstractListModel;

class OperatorListModel extends AbstractListModel {

  private final String[] operators;

  OperatorListModel(ExpressionDialogView operatorDialogView, String[] operators) {
    this.operators = operators;
  }

  @Override
  public int getSize() {
    return operators.length;
  }

  @Override
  public Object getElementAt(int index) {
    return operators[index];
  }
}
