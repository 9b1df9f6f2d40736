/*
 * Condition2 that always evaluates to true; shared as Condition2.ALWAYS_TRUE.
 */
package com.elrorio.util;

final class TrueCondition extends Condition2 {

    @Override
    public boolean evaluate() {
        return true;
    }
}
