package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

public interface RecordEventHandler2 extends EventHandler {

	void visitRecord(ValidatedStringEvent event);

}
