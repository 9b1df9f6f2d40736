package com.elrorio.inet.mft;

import com.elrorio.util.EventContext;
import com.elrorio.util.EventVisitor;

public interface ConfigurationListVisitor extends EventVisitor {
    void visit(ConfigurationList event, EventContext context);
}
