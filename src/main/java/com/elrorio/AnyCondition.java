package com.elrorio;

import java.util.LinkedList;
import java.util.List;

/**
 * Short-circuited condition that compose sub {@link Condition2}s. Evaluates {@code true} iff at least one of the sub conditions is {@code true}.
 *
 */
public class AnyCondition extends Condition2 {

  private List<Condition2> conditions = new LinkedList<Condition2>();

  public AnyCondition(Condition2 a, Condition2 b) {
    addCondition(a);
    addCondition(b);
  }

  @Override
  public boolean evaluate() {
    for (Condition2 condition : conditions) {
      if (condition.evaluate()) {
        return true;
      }
    }
    return false;
  }

  private void addCondition(Condition2 condition) {
    if (condition instanceof AnyCondition) {
      conditions.addAll(((AnyCondition) condition).conditions);
    } else {
      conditions.add(condition);
    }
  }
}
