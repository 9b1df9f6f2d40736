package com.elrorio.inet.mft;

import com.elrorio.util.Attachable;
import com.elrorio.util.EventContext;

public interface StatusEventVisitor extends Attachable {

    public boolean visit(StatusEvent statusEvent, EventContext context);

}
