package com.elrorio.inet;

import com.elrorio.inet.processing.ProcessContext;

import java.io.IOException;

public final class PkStateHandler extends AbstractMessageHandler {

	@Override
	public Class getType() {
		return EmptyMarker.class;
	}

	@Override
	public void process(final ProtocolMarker marker, ProcessContext context) throws IOException {
		checkType(marker);
	}

}
