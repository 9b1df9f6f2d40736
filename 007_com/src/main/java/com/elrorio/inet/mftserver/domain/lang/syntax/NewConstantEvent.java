package com.elrorio.inet.mftserver.domain.lang.syntax;

import com.elrorio.util.OperationException;
import com.elrorio.util.Visitable;
import com.elrorio.util.Visitor;
import com.elrorio.util.VisitorStack;

public class NewConstantEvent extends Visitor<NewConstantEvent.Handler> {


	@Override
	public void visit(Handler handler, VisitorStack traverser) throws OperationException {
		handler.handleNewConstant(this, traverser);
	}

	public interface Handler extends Visitable {


		public void handleNewConstant(NewConstantEvent newConstantEvent, VisitorStack traverser) throws OperationException;

	}

}
