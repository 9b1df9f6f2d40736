package com.elrorio.inet;

import com.elrorio.MessageConnection;

public interface DataVisitor extends MessageMarker {
    void visit(final ChannelCloseMessage pair, final MessageConnection<IntArrayHolder> connection);
}
