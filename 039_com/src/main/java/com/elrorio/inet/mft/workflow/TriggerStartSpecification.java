package com.elrorio.inet.mft.workflow;

import com.elrorio.inet.mftserver.ExpressionParser2;
import com.elrorio.inet.mftserver.operation.ExpiryScheduler;
import com.elrorio.util.StringUtils;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.workflow.ConstantExpression;
import com.elrorio.util.workflow.ExpressionContext;

public class TriggerStartSpecification {

    private static final UnaryFunction<ExpressionContext, Object> TRUE_EXPRESSION = new ConstantExpression(Boolean.TRUE);

    public static boolean satisfiedBy(Trigger trigger, ExpiryScheduler scheduler, ExpressionContext runtime) throws Exception {
        return trigger.isEnabled() &&
               trigger.hasActions() &&
               domainStateAcceptable(trigger, scheduler) &&
               triggerExpressionSatisfied(trigger, runtime);
    }

    private static boolean domainStateAcceptable(Trigger trigger, ExpiryScheduler scheduler) {
        IgnoredDomainState ignoredDomainState = trigger.getIgnoredDomainState();
        if (ignoredDomainState == null) return true;
        switch (ignoredDomainState) {
            case PAUSED:
                return !scheduler.isPaused();
            case STOPPED:
                return scheduler.isStopped();
            case STOPPED_OR_PAUSED:
                return scheduler.isStopped();
            default:
                return true;
        }
    }

    private static boolean triggerExpressionSatisfied(Trigger trigger, ExpressionContext runtime) throws Exception {
        String expressionString = trigger.getExpressionString();
        UnaryFunction expression = StringUtils.isNotBlank(expressionString) ?
                ExpressionParser2.parse(expressionString) :
                TRUE_EXPRESSION;
        return Boolean.TRUE.equals(expression.evaluate(runtime));
    }

    private TriggerStartSpecification() {
        // not used
    }

}
