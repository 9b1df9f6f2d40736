package com.elrorio.inet.mftserver.domain.lang.syntax;

import com.elrorio.inet.mftserver.domain.lang.syntax.expression.ParameterExpressionFactory;
import com.elrorio.inet.mftserver.domain.lang.syntax.expression.StringExpression;
import com.elrorio.util.Node2;
import com.elrorio.util.OperationException;
import com.elrorio.util.Parameters;
import com.elrorio.util.VisitorStack;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.workflow.ExpressionContext;

import java.util.List;

public class ExpressionState extends Node2 implements CharEvent.Handler, NewExpressionEvent.Handler, EofEvent.Handler {

	private final char delimiter;
	private final List<UnaryFunction<ExpressionContext, Object>> parts;
	private final StringBuilder buffer;
	private boolean pending;

	public ExpressionState(char delimiter, List<UnaryFunction<ExpressionContext, Object>> parts) {
		this.delimiter = delimiter;
		Parameters.assertNotNull(parts);
		this.parts = parts;
		this.buffer = new StringBuilder();
	}

	@Override
	public void handleChar(CharEvent charEvent, VisitorStack stack) throws OperationException {
		char character = charEvent.character;
		if (character == delimiter && !pending) {
			pending = true;
		} else if (pending && isBalanced()) {
			// after a delimiter the expression ends once its parentheses balance
			flush();
			stack.push(new NewConstantEvent());
			stack.push(charEvent);
		} else {
			pending = false;
			buffer.append(character);
		}
	}

	private boolean isBalanced() {
		String value = buffer.toString();
		long openingBraketCount = value.chars()
				.filter(c -> c == '(')
				.count();
		long closingBracketCount = value.chars()
				.filter(c -> c == ')')
				.count();
		return openingBraketCount == closingBracketCount;
	}

	@Override
	public void handleNewExpression(NewExpressionEvent newExpressionEvent, VisitorStack stack) throws OperationException {

	}

	@Override
	public void handleEof(EofEvent eofEvent, VisitorStack stack) throws OperationException {
		if (pending) {
			flush();
			stack.push(new EndEvent());
		} else {
			throw new OperationException(errorText);
		}
	}

	private void flush() throws OperationException {
		String value = buffer.toString();
		try {
			if (value.length() > 0) {
				StringExpression part = ParameterExpressionFactory.create(value);
				parts.add(part);
			}
		} catch (Exception e) {
			throw OperationException.wrap(e);
		}
		buffer.setLength(0);
		pending = false;
	}

	private static final String errorText = "".intern();

}
