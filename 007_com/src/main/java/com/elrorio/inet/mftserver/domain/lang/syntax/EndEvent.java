package com.elrorio.inet.mftserver.domain.lang.syntax;

import com.elrorio.util.OperationException;
import com.elrorio.util.Visitable;
import com.elrorio.util.Visitor;
import com.elrorio.util.VisitorStack;

public class EndEvent extends Visitor<EndEvent.Handler> {

	@Override
	public void visit(Handler handler, VisitorStack traverser) throws OperationException {
		handler.handleEnd(this, traverser);
	}

	public interface Handler extends Visitable {


		public void handleEnd(EndEvent endEvent, VisitorStack stack) throws OperationException;

	}

}
