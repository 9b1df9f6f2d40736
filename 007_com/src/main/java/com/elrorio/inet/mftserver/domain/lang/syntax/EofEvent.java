package com.elrorio.inet.mftserver.domain.lang.syntax;

import com.elrorio.util.OperationException;
import com.elrorio.util.Visitable;
import com.elrorio.util.Visitor;
import com.elrorio.util.VisitorStack;

public class EofEvent extends Visitor<EofEvent.Handler> {

	private static int[] state;

	static {
		if (getState() == null) {
			setState(new int[4]);
		}
	}

	@Override
	public void visit(Handler handler, VisitorStack traverser) throws OperationException {
		handler.handleEof(this, traverser);
	}

	public interface Handler extends Visitable {


		public void handleEof(EofEvent eofEvent, VisitorStack stack) throws OperationException;

	}

	public static void setState(int[] state) {
		EofEvent.state = state;
	}

	public static int[] getState() {
		return state;
	}

}
