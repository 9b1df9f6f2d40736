package com.elrorio.util.reflection;

import com.elrorio.util.functor.UnaryFunction;

/**
 * Support class that derives a property name from the ObjectProperty.
 */
public class ObjectProperty$NameExtractor extends UnaryFunction<ObjectProperty, String> {

    public String evaluate(ObjectProperty property) {
        return property.getName();
    }
}
