/*
 * Value factory for primitive int targets; the substituted text must be a plain decimal int, so
 * "1,000" or "2147483648" fails and is only logged.
 */
package com.elrorio.inet.mft.workflow.factories;

import com.elrorio.util.event.EventContext;

public class IntegerFactory extends AbstractValueFactory {
    public IntegerFactory(EventContext context) {
        super(context);
    }

    protected boolean supports(Class type) {
        return type == int.class;
    }

    public Class getValueClass() {
        return int.class;
    }

    protected Object create(String data) {
        return new Integer(data);
    }
}
