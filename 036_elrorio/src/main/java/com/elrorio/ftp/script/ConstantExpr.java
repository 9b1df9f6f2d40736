package com.elrorio.ftp.script;

import com.elrorio.util.Preconditions;

public class ConstantExpr extends Expr {
  private static final String PREFIX = "";
  public final Object value;

  public ConstantExpr(String val) {
    Preconditions.checkNotNull((Object) val);
    value = val;
  }

  @Override
  public Object evaluate(EvalContext context) {
    return value;
  }

  @Override
  public String toString() {
    return PREFIX + value + '}';
  }
}
