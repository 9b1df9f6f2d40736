package com.elrorio.inet.mft.subsystems.triggers.gui.items;

import com.elrorio.inet.mft.workflow.Action;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.reflection.PropertyDescriptor;

class PanelCreator extends UnaryFunction<PropertyDescriptor, PropertyPanel> {
    private final PropertyPanelFactory  factory;
    private final Action                action;

    PanelCreator(PropertyPanelFactory factory, Action action) {
        this.factory = factory;
        this.action = action;
    }

    public PropertyPanel evaluate(PropertyDescriptor target) {
        try {
            return factory.create(target, action);
        } catch(Exception e) {
            // properties without a usable editor yield null and are filtered out
        }
        return null;
    }

}
