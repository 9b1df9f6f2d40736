package com.elrorio.inet.mft.subsystems.triggers.params;

import com.elrorio.util.AbstractEventSource;
import com.elrorio.util.Parameters;
import com.elrorio.util.StateVisitor;

public class ParameterEventSource extends AbstractEventSource {

    private final String data;

    private int charIndex;

    public ParameterEventSource(String data) {
        Parameters.assertNotNull(data);
        this.data = data;
    }

    @Override
    protected StateVisitor nextExternalEvent() throws Exception {
        if (charIndex >= data.length()) {
            return new EofEvent();
        } else {
            return new CharEvent(data.charAt(charIndex++));
        }
    }

    @Override
    public String toString() {
        return new StringBuilder().append(labels[1]).append(data).append('\'').append(labels[2]).append(charIndex)
                .append(labels[0]).append(super.toString()).toString();
    }

    private static final String[] labels = {
        "".intern(), "".intern(), "".intern()
    };
}
