package com.elrorio.inet.mftserver.domain.lang.syntax;

import com.elrorio.util.OperationException;
import com.elrorio.util.Visitable;
import com.elrorio.util.Visitor;
import com.elrorio.util.VisitorStack;

public class NewExpressionEvent extends Visitor<NewExpressionEvent.Handler> {

	@Override
	public void visit(Handler handler, VisitorStack traverser) throws OperationException {
		handler.handleNewExpression(this, traverser);
	}

	public interface Handler extends Visitable {


		public void handleNewExpression(NewExpressionEvent newExpressionEvent, VisitorStack traverser) throws OperationException;

	}

}
