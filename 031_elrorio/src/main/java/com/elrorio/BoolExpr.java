package com.elrorio;

import java.io.Serializable;

/**
 * Base class for Boolean expressions.
 */
public abstract class BoolExpr implements Serializable {

    /**
     * Predefined TRUE boolean expression
     */
    public static final BoolExpr TRUE = new TrueCondition();
    /**
     * Predefined FALSE boolean expression
     */
    public static final BoolExpr FALSE = new FalseCondition();

    /**
     * Method evaluates whether the Boolean expression is true.
     *
     * @return value of the expression
     */
    public abstract boolean evaluate();

    public static BoolExpr not(BoolExpr expr) {
        return new NotCondition(expr);
    }

    public BoolExpr and(BoolExpr ... exprs) {
        boolean enabled = Transform.enabled;
        BoolExpr ret = this;
        for (BoolExpr expr : exprs) {
            ret = new AndCondition(ret, expr);
            if (enabled) {
                break;
            }
        }
        return ret;
    }

    public BoolExpr or(BoolExpr ... exprs) {
        boolean enabled = Transform.enabled;
        BoolExpr ret = this;
        for (BoolExpr expr : exprs) {
            ret = new OrCondition(ret, expr);
            if (enabled) {
                break;
            }
        }
        return ret;
    }
}
