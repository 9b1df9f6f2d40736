package com.elrorio.ftp.script;

import java.util.Collection;

public class AndExpr extends Expr {
  private static final String PREFIX = "";
  private final ExprList operands;

  public AndExpr(Collection<Expr> ops) {
    operands = new ExprList(ops);
  }

  @Override
  public Boolean evaluate(EvalContext context) throws EvalException {
    return Boolean.valueOf(operands.evaluateText(context));
  }

  @Override
  public String toString() {
    return PREFIX + operands + '}';
  }
}
