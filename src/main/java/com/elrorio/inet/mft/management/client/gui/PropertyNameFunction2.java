package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.reflection.ObjectProperty;

/**
 * Function that returns the name of an {@link ObjectProperty}.
 */
class PropertyNameFunction2 extends UnaryFunction<ObjectProperty, String> {

    private PropertyNameFunction2() {
    }


    @Override
    public String evaluate(ObjectProperty objectProperty) {
        return objectProperty.getName();
    }


}
