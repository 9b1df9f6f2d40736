package com.elrorio.inet.mft.workflow;

import com.elrorio.inet.mft.subsystems.triggers.expression.ConditionExpressionFactory;
import com.elrorio.inet.mftserver.operation.MftDomain;
import com.elrorio.util.Strings;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.workflow.ConstantExpression;
import com.elrorio.util.workflow.ExpressionContext;

public class TriggerStartSpecification {

    private static final UnaryFunction<ExpressionContext, Object> TRUE_EXPRESSION = new ConstantExpression(Boolean.TRUE);

    public static boolean satisfiedBy(Trigger trigger, MftDomain domain, ExpressionContext context) throws Exception {
        return trigger.isEnabled() &&
                trigger.hasActions() &&
                domainStateAcceptable(trigger, domain) &&
                triggerExpressionSatisfied(trigger, context);
    }

    private static boolean domainStateAcceptable(Trigger trigger, MftDomain domain) {
        IgnoredDomainState ignoredState = trigger.getIgnoredDomainState();
        if (ignoredState == null) {
            return true;
        }
        switch (ignoredState) {
            case PAUSED:
                return !domain.isPaused();
            case STOPPED:
                return domain.isRunning();
            case STOPPED_OR_PAUSED:
                return domain.isRunning();
        }
        return true;
    }

    private static boolean triggerExpressionSatisfied(Trigger trigger, ExpressionContext context) throws Exception {
        UnaryFunction<ExpressionContext, Object> expression;
        String expressionString = trigger.getExpressionString();
        if (Strings.hasText(expressionString)) {
            expression = ConditionExpressionFactory.expressionForData(expressionString);
		} else {
            expression = TRUE_EXPRESSION;
        }
        Object result = expression.evaluate(context);
        return Boolean.TRUE.equals(result);
    }

    private TriggerStartSpecification() {
    }

}
