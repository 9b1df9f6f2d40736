package com.elrorio.ftp.script;

import com.elrorio.util.Preconditions;

public class IntResultExpr extends Node<IntVisitor> {
  private static final String PREFIX = "";
  public final IntExpr operand;

  public IntResultExpr(IntExpr op) {
    Preconditions.checkNotNull(op);
    operand = op;
  }

  @Override
  public void accept(IntVisitor visitor) throws Exception {
    visitor.visit(this);
  }

  public int evaluateInt(EvalContext context) throws EvalException {
    return operand.evaluateNumber(context);
  }

  @Override
  public String toString() {
    return PREFIX + operand + '}';
  }
}
