package com.elrorio.inet.mftserver.domain.lang.syntax;

import com.elrorio.inet.mft.functions.ConcatExpression;
import com.elrorio.util.ActionException;
import com.elrorio.util.AbstractStateRunner;
import com.elrorio.util.Parameters;
import com.elrorio.util.TransitionFunction;
import com.elrorio.util.TransitionRule;
import com.elrorio.util.TransitionTable;
import com.elrorio.util.ActionQueue;
import com.elrorio.util.State;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.workflow.ExpressionContext;

import java.util.LinkedList;
import java.util.List;

public class ParseParameterOperation extends AbstractStateRunner {

	private static final char PARAMETER_DELIMITER = '%';

	private final List<UnaryFunction<ExpressionContext, Object>> expressions;

    private static String[] stringCache;

	public static ParseParameterOperation parse(String s) {
		LinkedList list = new LinkedList();
		String[] cache = getStringCache();

		ConstantState constant = new ConstantState(PARAMETER_DELIMITER, list);
		ExpressionState expression = new ExpressionState(PARAMETER_DELIMITER, list);
		State end = State.TERMINAL;
		TransitionTable transitions = new TransitionTable(new TransitionRule(constant, CharEvent.class, constant), new TransitionRule(constant, NewExpressionEvent.class, expression), new TransitionRule(constant, EofEvent.class, constant), new TransitionRule(constant, EndEvent.class, end), new TransitionRule(expression, CharEvent.class, expression), new TransitionRule(expression, NewConstantEvent.class, constant), new TransitionRule(expression, EofEvent.class, expression), new TransitionRule(expression, EndEvent.class, end));
		ParameterEventSource events = new ParameterEventSource(s);
		ParseParameterOperation parser = new ParseParameterOperation(transitions, events, constant, end, list);
		if (cache != null) {
			Parameters.setStringCache(new String[3]);
		}

		return parser;
	}

	private ParseParameterOperation(TransitionFunction transitions, ActionQueue events, State state, State end, List<UnaryFunction<ExpressionContext, Object>> expressions) {
		super(transitions, events, state, end);

		Parameters.assertNotNull(expressions);
		this.expressions = expressions;
	}

	public UnaryFunction<ExpressionContext, Object> createExpression() throws ActionException {
		this.run();
		return new ConcatExpression(this.expressions);
	}

    public static void setStringCache(String[] stringCache) {
        ParseParameterOperation.stringCache = stringCache;
    }

    public static String[] getStringCache() {
        return stringCache;
    }

    static {
        if (getStringCache() != null) {
            setStringCache(new String[0x4]);
        }
    }
}
