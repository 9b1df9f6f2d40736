package com.elrorio.inet.mft.subsystems.adhoctransfer.web;

import com.elrorio.inet.mft.subsystems.adhoctransfer.EmailAdviceSender;
import com.elrorio.util.event.EventContext;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;

class CapturingAdviceSender extends EmailAdviceSender {

    private Writer writer = new StringWriter();

    private CapturingAdviceSender(EventContext eventContext) {
        super(eventContext);
    }

    @Override
    protected void post(String sender, String recipient, String subject, String message) throws IOException {
        writer.write(message);
        writer.flush();
    }

    CapturingAdviceSender(EventContext eventContext, AccessMarker marker) {
        this(eventContext);
    }

    static Writer _access$102(CapturingAdviceSender sender, Writer writer) {
        sender.writer = writer;
        return writer;
    }
}
