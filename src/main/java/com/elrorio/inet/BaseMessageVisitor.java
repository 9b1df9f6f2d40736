package com.elrorio.inet;

import com.elrorio.MessageConnection;

public interface BaseMessageVisitor extends MessageMarker {
    void visit(final ResourceResponse pair, final MessageConnection<IntArrayHolder> connection);
}
