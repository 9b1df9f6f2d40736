package com.elrorio.inet.mftserver.domain.lang.syntax;

import com.elrorio.inet.mft.functions.ConcatExpression;
import com.elrorio.util.AbstractTraversal;
import com.elrorio.util.Node2;
import com.elrorio.util.OperationException;
import com.elrorio.util.Parameters;
import com.elrorio.util.TransitionFunction;
import com.elrorio.util.TransitionMap;
import com.elrorio.util.TransitionRule;
import com.elrorio.util.VisitorStack;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.workflow.ExpressionContext;

import java.util.LinkedList;
import java.util.List;

public class ParseParameterOperation extends AbstractTraversal {

	private static final char DELIMITER = '%';

	private final List<UnaryFunction<ExpressionContext, Object>> parts;

	public static ParseParameterOperation parse(String content) {
		LinkedList parts = new LinkedList();
		int[] state = EofEvent.getState();
		ConstantState constant = new ConstantState('%', parts);
		ExpressionState expression = new ExpressionState('%', parts);
		Node2 success = Node2.NULL_NODE;
		TransitionMap transitionMap = new TransitionMap(new TransitionRule(constant, CharEvent.class, constant), new TransitionRule(constant, NewExpressionEvent.class, expression), new TransitionRule(constant, EofEvent.class, constant), new TransitionRule(constant, EndEvent.class, success), new TransitionRule(expression, CharEvent.class, expression), new TransitionRule(expression, NewConstantEvent.class, constant), new TransitionRule(expression, EofEvent.class, expression), new TransitionRule(expression, EndEvent.class, success));
		ParameterEventSource eventSource = new ParameterEventSource(content);
		ParseParameterOperation operation = new ParseParameterOperation(transitionMap, eventSource, constant, success, parts);
		if (state == null) {
			Parameters.setFlag(!Parameters.getFlag());
		}
		return operation;
	}

	private ParseParameterOperation(TransitionFunction transitionFunction, VisitorStack eventSource, Node2 constant, Node2 success, List<UnaryFunction<ExpressionContext, Object>> parts) {
		super(transitionFunction, eventSource, constant, success);
		Parameters.assertNotNull(parts);
		this.parts = parts;
	}

	public UnaryFunction<ExpressionContext, Object> build() throws OperationException {
		this.traverse();
		return new ConcatExpression(parts);
	}

}
