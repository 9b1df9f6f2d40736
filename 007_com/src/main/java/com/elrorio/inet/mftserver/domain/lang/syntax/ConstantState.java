package com.elrorio.inet.mftserver.domain.lang.syntax;

import com.elrorio.util.Node2;
import com.elrorio.util.OperationException;
import com.elrorio.util.Parameters;
import com.elrorio.util.VisitorStack;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.workflow.ConstantExpression;
import com.elrorio.util.workflow.ExpressionContext;

import java.util.List;

public class ConstantState extends Node2 implements CharEvent.Handler, NewConstantEvent.Handler, EofEvent.Handler {

	private final char delimiter;
	private final List<UnaryFunction<ExpressionContext, Object>> parts;
	private final StringBuilder buffer;
	private boolean escaped;

	public ConstantState(char delimiter, List<UnaryFunction<ExpressionContext, Object>> parts) {
		this.delimiter = delimiter;
		Parameters.assertNotNull(parts);
		this.parts = parts;
		this.buffer = new StringBuilder();
	}

	@Override
	public void handleChar(CharEvent charEvent, VisitorStack stack) throws OperationException {
		char character = charEvent.character;
		if (character == delimiter && !escaped) {
			escaped = true;
		} else if (character == delimiter && escaped) {
			// a doubled delimiter stands for the delimiter itself
			escaped = false;
			buffer.append(delimiter);
		} else if (escaped) {
			flush();
			stack.push(new NewExpressionEvent());
			stack.push(charEvent);
		} else {
			buffer.append(character);
		}
	}

	@Override
	public void handleNewConstant(NewConstantEvent newConstantEvent, VisitorStack stack) throws OperationException {

	}

	@Override
	public void handleEof(EofEvent eofEvent, VisitorStack stack) throws OperationException {
		if (!escaped) {
			flush();
			stack.push(new EndEvent());
		} else {
			throw new OperationException(errorText);
		}
	}

	private void flush() {
		String value = buffer.toString();
		if (value.length() > 0) {
			ConstantExpression part = new ConstantExpression(value);
			parts.add(part);
		}
		buffer.setLength(0);
		escaped = false;
	}

	private static final String errorText = "".intern();

}
