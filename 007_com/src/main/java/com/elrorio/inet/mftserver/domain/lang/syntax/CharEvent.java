package com.elrorio.inet.mftserver.domain.lang.syntax;

import com.elrorio.util.OperationException;
import com.elrorio.util.Visitable;
import com.elrorio.util.Visitor;
import com.elrorio.util.VisitorStack;

public class CharEvent extends Visitor<CharEvent.Handler> {

	public final char character;

	public CharEvent(char character) {
		this.character = character;
	}

	@Override
	public void visit(Handler handler, VisitorStack traverser) throws OperationException {
		handler.handleChar(this, traverser);
	}

	@Override
	public String toString() {
		return new StringBuilder()
				.append(prefix)
				.append(character)
				.append('}')
				.toString();
	}

	private static final String prefix = "".intern();

	public interface Handler extends Visitable {


		public void handleChar(CharEvent charEvent, VisitorStack stack) throws OperationException;

	}

}
