package com.elrorio;

/**
 * Adapter for {@link Condition2}
 *
 */
public class BooleanSupplierAdapter implements ValueHolder<Boolean> {

  private Condition2 condition;

  public static ValueHolder<Boolean> of(Condition2 condition) {
    return new BooleanSupplierAdapter(condition);
  }

  public BooleanSupplierAdapter(Condition2 condition) {
    this.condition = condition;
  }

  @Override
  public Boolean get() {
    return condition.evaluate();
  }
}
