/*
 * Condition2 that always evaluates to false; shared as Condition2.ALWAYS_FALSE.
 */
package com.elrorio.util;

final class FalseCondition extends Condition2 {

    @Override
    public boolean evaluate() {
        return false;
    }

}
