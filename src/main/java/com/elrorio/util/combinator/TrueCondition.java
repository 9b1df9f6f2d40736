/*
 * Condition that always evaluates to true; shared through Condition2.TRUE.
 */
package com.elrorio.util.combinator;

final class TrueCondition extends Condition2 {

    @Override
    public boolean evaluate() { return true; }

}
