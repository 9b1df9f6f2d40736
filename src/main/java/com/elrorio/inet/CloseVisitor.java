package com.elrorio.inet;

import com.elrorio.MessageConnection;

public interface CloseVisitor extends MessageMarker {
    void visit(final ChannelDataMessage pair, final MessageConnection<IntArrayHolder> connection);
}
