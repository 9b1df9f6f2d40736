package com.elrorio.inet.mft.subsystems.triggers.gui.items;

import com.elrorio.inet.mft.workflow.Action;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.PathField;

public class PathPanel$Factory
        implements PropertyPanelFactory {
    public boolean supports(PropertyDescriptor descriptor) {
        return descriptor.getFieldType() instanceof PathField;
    }

    public PropertyPanel create(PropertyDescriptor descriptor, Action action)
            throws PropertyPanelFactory$CreationException {
        return new PathPanel(descriptor, action);
    }
}
