package com.elrorio.inet.messages;

import com.elrorio.inet.Message;
import com.elrorio.util.Preconditions;
import com.elrorio.util.net.connection.MessageConnection;

public class PairMessage extends Message<PairMessageVisitor> {

    public final String first;
    public final String second;

    public PairMessage(String first, String second) {
        Preconditions.requireNonNull((Object) first);
        this.first = first;
        Preconditions.requireNonNull((Object) second);
        this.second = second;
    }

    @Override
    public Class getHandlerType() {
        return PairMessageVisitor.class;
    }

    @Override
    public void accept(PairMessageVisitor visitor, MessageConnection<Message> connection) {
        visitor.visit(this, connection);
    }

    @Override
    public String toString() {
        return labels[0] + first + '\'' + labels[1] + second + '\'' + '}';
    }

    private static final String[] labels;

    static {
        labels = new String[]{"".intern(), "".intern()};

    }
}
