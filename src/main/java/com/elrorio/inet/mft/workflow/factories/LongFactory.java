/*
 * Value factory for primitive long targets; a suffix as in "10L" or surrounding spaces make
 * parsing fail, and the base class only logs a warning.
 */
package com.elrorio.inet.mft.workflow.factories;

import com.elrorio.util.event.EventContext;

public class LongFactory extends AbstractValueFactory {
    public LongFactory(EventContext context) {
        super(context);
    }

    protected boolean supports(Class type) {
        return type == long.class;
    }

    public Class getValueClass() {
        return long.class;
    }

    protected Object create(String data) {
        return new Long(data);
    }
}
