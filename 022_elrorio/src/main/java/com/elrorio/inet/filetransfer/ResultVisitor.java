package com.elrorio.inet.filetransfer;

import com.elrorio.util.Entry;
import com.elrorio.util.EventBus;

public interface ResultVisitor extends Entry {
    void visit(Result result, EventBus eventBus);
}
