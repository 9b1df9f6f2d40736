/*
 * Inverts the wrapped Condition2, evaluating it afresh on every call.
 */
package com.elrorio.util;

public class NotCondition extends Condition2 {

    private Condition2 condition;

    public NotCondition(Condition2 c) {
        condition = c;
    }

    @Override
    public boolean evaluate() {
        return !condition.evaluate();
    }

}
