package com.elrorio.ftp.script;

import com.elrorio.util.Preconditions;

public class SplitExpr extends Node<ListVisitor> {
  private static final String SEPARATOR = "";
  public final ExprList operand;
  private static final String PREFIX = "";

  public SplitExpr(ExprList op) {
    Preconditions.checkNotNull(op);
    operand = op;
  }

  @Override
  public void accept(ListVisitor visitor) throws Exception {
    visitor.visit(this);
  }

  public String[] splitValues(EvalContext context) throws EvalException {
    String val = operand.evaluateText(context);
    return val.split(SEPARATOR);
  }

  @Override
  public String toString() {
    return PREFIX + operand + '}';
  }
}
