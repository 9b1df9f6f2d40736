/*
 * Serializable argument-free boolean condition with shared always-true and always-false instances.
 * Its combinators wrap it in NotCondition, AndCondition and OrCondition.
 */
package com.elrorio.util;

import java.io.Serializable;

public abstract class Condition2 implements Serializable {

    public final static Condition2 ALWAYS_TRUE = new TrueCondition();
    public final static Condition2 ALWAYS_FALSE = new FalseCondition();

    public static Condition2 not(Condition2 condition) {
        return new NotCondition(condition);
    }

    public abstract boolean evaluate();

    /**
     * Folds left from this, so with no arguments this is returned unchanged, and flattening keeps
     * the result a single AndCondition.
     */
    public Condition2 and(Condition2 ... conditions) {
        Condition2 accumulatedCondition = this;

        for (Condition2 condition : conditions) {
            accumulatedCondition = new AndCondition(accumulatedCondition, condition);
        }

        return accumulatedCondition;
    }

    /**
     * Same fold with OrCondition; e.g. a.or(b, c) yields one OrCondition over [a, b, c].
     */
    public Condition2 or(Condition2 ... conditions) {
        Condition2 accumulatedCondition = this;

        for (Condition2 condition : conditions) {
            accumulatedCondition = new OrCondition(accumulatedCondition, condition);
        }

        return accumulatedCondition;
    }

}
