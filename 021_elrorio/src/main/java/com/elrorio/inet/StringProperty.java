package com.elrorio.inet;

import com.elrorio.inet.remote.ErrorResult;
import com.elrorio.inet.model.Target;
import com.elrorio.util.Assert;

public class StringProperty extends RenameOperation {

    public StringProperty(String property, PropertySource object) {
        super(property, object);
    }

    public StringProperty(StringProperty source, String name, PropertySource parent) {
        super(source, name, parent);
    }

    protected StringProperty(StringProperty source, String name, Container2 oldId, PropertySource newParent) {
        super(source, name, oldId, newParent);
    }

    @Override
    public Target resolveTarget() throws ErrorResult {
        String property = ((PropertySource) parent).getProperty(name);
        return parent.lookup(property);
    }

    public void updateValue(String value) throws ErrorResult {
        Assert.notNull(value);
        if (isReadOnly()) {
            return;
        }
        ((PropertySource) parent).setProperty(name, value);
        fireChanged();
    }
}
