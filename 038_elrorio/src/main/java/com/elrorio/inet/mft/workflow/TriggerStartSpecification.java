package com.elrorio.inet.mft.workflow;

import com.elrorio.inet.mftserver.ExpressionParser;
import com.elrorio.inet.mftserver.operation.DomainSessionFactory;
import com.elrorio.util.StringUtil;
import com.elrorio.util.StringUtils;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.workflow.ConstantExpression;
import com.elrorio.util.workflow.ExpressionContext;

public class TriggerStartSpecification {
	private static final UnaryFunction<ExpressionContext, Object> TRUE_EXPRESSION = new ConstantExpression(Boolean.TRUE);

	public static boolean satisfiedBy(Trigger trigger, ExpressionContext context, DomainSessionFactory factory) throws Exception {
		try {
			if (!trigger.isEnabled()) {
				return false;
			} else if (!trigger.hasActions()) {
				return false;
			} else if (!domainStateAcceptable(trigger, factory)) {
				return false;
			} else if (!triggerExpressionSatisfied(trigger, context)) {
				return false;
			} else {
				return true;
			}
		} catch (Exception e) {
			throw unwrapException(e);
		}
	}

	private static boolean domainStateAcceptable(Trigger trigger, DomainSessionFactory factory) {
		IgnoredDomainState ignoredDomainState = trigger.getIgnoredDomainState();
		if (ignoredDomainState == null) {
			return true;
		}
		switch (ignoredDomainState) {
			case PAUSED:
				return !factory.isPaused();
			case STOPPED:
				return factory.isRunning();
			case STOPPED_OR_PAUSED:
				return factory.isRunning();
			default:
				return true;
		}
	}

	private static boolean triggerExpressionSatisfied(Trigger trigger, ExpressionContext expressionContext) throws Exception {
		String expressionString = trigger.getExpressionString();
		UnaryFunction expression;
		try {
			expression = StringUtils.isNotEmpty(expressionString) ? ExpressionParser.parse(expressionString) : TRUE_EXPRESSION;
		} catch (Exception e) {
			throw unwrapException(e);
		}

		Object result = expression.evaluate(expressionContext);
		return Boolean.TRUE.equals(result);
	}

	private TriggerStartSpecification() {
	}

	private static Exception unwrapException(Exception ex) {
		return ex;
	}
}
