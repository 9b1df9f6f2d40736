/*
 * Value factory for primitive byte targets; text that is not a decimal number from -128 to 127,
 * such as "300", throws, and the base class logs it.
 */
package com.elrorio.inet.mft.workflow.factories;

import com.elrorio.util.event.EventContext;

public class ByteFactory extends AbstractValueFactory {
    public ByteFactory(EventContext context) {
        super(context);
    }

    protected boolean supports(Class type) {
        return type == byte.class;
    }

    public Class getValueClass() {
        return byte.class;
    }

    protected Object create(String data) {
        return new Byte(data);
    }
}
