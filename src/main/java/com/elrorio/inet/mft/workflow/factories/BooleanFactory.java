/*
 * Value factory for primitive boolean targets; Boolean.valueOf never throws, so any text other
 * than "true" in any case, including "yes", yields false.
 */
package com.elrorio.inet.mft.workflow.factories;

import com.elrorio.util.event.EventContext;

public class BooleanFactory extends AbstractValueFactory {
    public BooleanFactory(EventContext context) {
        super(context);
    }

    protected boolean supports(Class type) {
        return type == boolean.class;
    }

    public Class getValueClass() {
        return boolean.class;
    }

    protected Object create(String data) {
        return Boolean.valueOf(data);
    }
}
