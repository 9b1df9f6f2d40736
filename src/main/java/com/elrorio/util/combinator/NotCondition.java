/*
 * Negates the result of the wrapped condition each time it is evaluated.
 */
package com.elrorio.util.combinator;

public class NotCondition extends Condition2 {

    private Condition2 condition;

    public NotCondition(Condition2 condition) { this.condition = condition; }

    @Override
    public boolean evaluate() { return !condition.evaluate(); }

}
