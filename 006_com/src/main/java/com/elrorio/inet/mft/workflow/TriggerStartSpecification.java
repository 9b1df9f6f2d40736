package com.elrorio.inet.mft.workflow;

import com.elrorio.inet.mftserver.domain.lang.syntax.expression.ConditionExpressionFactory;
import com.elrorio.inet.mftserver.operation.DomainService;
import com.elrorio.util.TextUtil;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.workflow.ConstantExpression;
import com.elrorio.util.workflow.ExpressionContext;

public class TriggerStartSpecification {

    private static final UnaryFunction<ExpressionContext, Object> TRUE_EXPRESSION = new ConstantExpression(true);

    public static boolean satisfiedBy(Trigger trigger, ExpressionContext context, DomainService domain) throws Exception {
        return trigger.isEnabled()
                && trigger.hasActions()
                && domainStateAcceptable(trigger, domain)
                && triggerExpressionSatisfied(trigger, context);
    }

    private static boolean domainStateAcceptable(Trigger trigger, DomainService domain) {
        IgnoredDomainState ignoredDomainState = trigger.getIgnoredDomainState();
        if (ignoredDomainState == null) {
            return true;
        }
        switch (ignoredDomainState) {
            case PAUSED:
                return !domain.isPaused();
            case STOPPED_OR_PAUSED:
                return domain.isRunning();
            case STOPPED:
                return domain.isRunning();
        }
        return true;
    }

    private static boolean triggerExpressionSatisfied(Trigger trigger, ExpressionContext context) throws Exception {
        String expressionString = trigger.getExpressionString();
        UnaryFunction expression = TextUtil.isNotBlank(expressionString) ? ConditionExpressionFactory.create(expressionString) : TRUE_EXPRESSION;
        return Boolean.TRUE.equals(expression.evaluate(context));
    }

    private TriggerStartSpecification() {
    }
}
