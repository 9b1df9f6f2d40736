package com.elrorio.inet.mft.functions;

import com.elrorio.inet.mft.Function;
import com.elrorio.inet.mft.TriggerState;
import com.elrorio.inet.mftserver.domain.lang.syntax.expression.ConditionExpressionFactory;
import com.elrorio.inet.mftserver.operation.DomainService;
import com.elrorio.util.ActionAnnotation;
import com.elrorio.util.MapBuilder;
import com.elrorio.util.Pair;
import com.elrorio.util.Resources;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.workflow.BinaryExpression;
import com.elrorio.util.workflow.ExpressionContext;

import java.util.List;
import java.util.Map;

@ActionAnnotation
@SuppressWarnings({"unchecked"})
public class IsTriggerExecutedFunction extends Function {

    private final DomainService domain;

    public IsTriggerExecutedFunction(DomainService domain) {
        this.domain = domain;
    }

    @SuppressWarnings("unused")
    public IsTriggerExecutedFunction() {
        this(null);
    }

    @Override
    public String getName() {
        return strings[3];
    }

    @Override
    public String getGroup() {
        return strings[1];
    }

    @Override
    public Map<String, String> getTemplates() {
        return MapBuilder.mapOf(
                Pair.of(strings[4], strings[2])
        );
    }

    @Override
    public Resources getHelp() {
        return new Resources(strings[0]);
    }

    @Override
    public Object evaluate(Object[] arguments) {
        String triggerName = arguments[0].toString();
        long afterTime = ((Number) arguments[1]).longValue();
        String condition = arguments.length > 2 ? arguments[2].toString() : "";
        try {
            List<TriggerState> triggerStates = domain.findTriggerStates(triggerName, afterTime);
            return !triggerStates.isEmpty() && conditionSatisfied(condition, triggerStates);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public String toString() {
        return getName();
    }

    private boolean conditionSatisfied(String condition, List<TriggerState> triggerStates) throws Exception {
        if (condition.isEmpty()) {
            return true;
        }

        BinaryExpression expression = ConditionExpressionFactory.create(condition.replace("", ""));

        for (TriggerState triggerState : triggerStates) {
            if (conditionSatisfied(expression, triggerState)) {
                return true;
            }
        }

        return false;

    }

    private boolean conditionSatisfied(UnaryFunction<ExpressionContext, Object> expression, TriggerState triggerState) {
        Object result = expression.evaluate(expressionContextFor(triggerState.getEventParameters()));
        return Boolean.TRUE.equals(result);
    }

    private ExpressionContext expressionContextFor(Map<String, Object> eventParameters) {
        ExpressionContext expressionContext = new ExpressionContext();
        for (Map.Entry<String, Object> param : eventParameters.entrySet()) {
            expressionContext.setVariable(param.getKey(), param.getValue());
        }
        return expressionContext;
    }

    private static final String[] strings;

    // Decodes the XOR-encoded string table, stored as two length-prefixed blocks with their own keys.
    static {
        String encoded = "";
        int length = encoded.length();
        String[] decodedStrings = new String[5];
        int index = 0;
        int key = 58;
        int position = -1;
        int blockSize = 59;
        boolean lastPart = false;

        while(true) {
            ++position;
            char[] chars = encoded.substring(position, position + blockSize).toCharArray();
            int k = 0;

            do {
                int modulo = k % 7;
                int xOrData;
                switch(modulo) {
                    case 0:
                        xOrData = 61;
                        break;
                    case 1:
                        xOrData = 109;
                        break;
                    case 2:
                        xOrData = 6;
                        break;
                    case 3:
                        xOrData = 22;
                        break;
                    case 4:
                        xOrData = 125;
                        break;
                    case 5:
                        xOrData = 72;
                        break;
                    default:
                        xOrData = 50;
                        break;
                }

                chars[k] = (char)(chars[k] ^ (key ^ xOrData));
                ++k;
            } while (k < chars.length);

            decodedStrings[index++] = new String(chars).intern();
            position += blockSize;
            if (position < length) {
                blockSize = encoded.charAt(position);
                continue;
            }

            if (lastPart) {
                break;
            }

            encoded = "";
            length = encoded.length();
            key = 58;
            blockSize = 17;
            position = -1;
            lastPart = true;
        }

        strings = decodedStrings;
    }
}
