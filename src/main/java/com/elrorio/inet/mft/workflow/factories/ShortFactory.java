/*
 * Value factory for primitive short targets; text must parse as a decimal from -32768 to 32767,
 * otherwise the base class logs the failure.
 */
package com.elrorio.inet.mft.workflow.factories;

import com.elrorio.util.event.EventContext;

public class ShortFactory extends AbstractValueFactory {
    public ShortFactory(EventContext context) {
        super(context);
    }

    protected boolean supports(Class type) {
        return type == short.class;
    }

    public Class getValueClass() {
        return short.class;
    }

    protected Object create(String data) {
        return new Short(data);
    }
}
