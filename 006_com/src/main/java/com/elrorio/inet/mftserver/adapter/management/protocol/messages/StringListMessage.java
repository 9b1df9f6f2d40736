package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.util.Parameters;
import com.elrorio.util.net.connection.MessageConnection;

import java.util.List;

public class StringListMessage implements Message<MessageVisitor> {

    private List<String> values;

    public StringListMessage(List<String> values) {
        Parameters.assertNotNull(values);

        this.values = values;
    }

    public StringListMessage() {

    }

    @Override
    public void accept(MessageVisitor visitor, MessageConnection<Message> connection) {
        visitor.visit(this, connection);
    }

    public List<String> getValues() {
        return values;
    }

    public void setValues(List<String> values) {
        Parameters.assertNotNull(values);

        this.values = values;
    }

    @Override
    public String toString() {
        return label + values + '}';
    }

    private static final String label = "".intern();
}
