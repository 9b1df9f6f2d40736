package com.elrorio.inet;

import com.elrorio.MessageConnection;

public interface ChannelResponseVisitor extends MessageMarker {
    void visit(final ChannelResponse pair, final MessageConnection<IntArrayHolder> connection);
}
