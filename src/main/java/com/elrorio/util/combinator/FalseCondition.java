/*
 * Condition that always evaluates to false; shared through Condition2.FALSE.
 */
package com.elrorio.util.combinator;

final class FalseCondition extends Condition2 {

    @Override
    public boolean evaluate() { return false; }

}
