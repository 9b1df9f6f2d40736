package com.elrorio.inet.mft.subsystems.triggers;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.inet.filetransfer.Function;
import com.elrorio.inet.mft.workflow.ActionContext;
import com.elrorio.inet.mftserver.domain.lang.syntax.expression.InvalidFunctionException;
import com.elrorio.inet.mftserver.domain.lang.syntax.expression.InvalidVariableException;
import com.elrorio.inet.mftserver.operation.trigger.TriggerTemplateData;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.workflow.BinaryExpression;
import com.elrorio.util.workflow.ExpressionContext;
import com.elrorio.util.workflow.FunctionExpression;
import com.elrorio.util.workflow.VariableExpression;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class ExpressionSpecification {

    public static void assertValid(ActionContext actionContext, Set<String> variables, List<Function> functions)
            throws Exception {
        for (String parameterName : actionContext.getParameters()) {
            String parameterValue = actionContext.getParameter(parameterName);
            if (parameterValue != null) {
                assertValid(parameterName, parameterValue, variables, functions);
            }
        }
    }

    public static void assertValid(TriggerTemplateData.ActionEntry actionEntry,
                                   Set<String> variables, List<Function> functions) throws Exception {
        for (Map.Entry<String, String> entry : actionEntry.parameters.entrySet()) {
            String parameterName = entry.getKey();
            String parameterValue = entry.getValue();
            if (parameterValue != null) {
                assertValid(parameterName, parameterValue, variables, functions);
            }
        }
    }

    public static void assertValid(String parameterName, String expression, Set<String> variables,
                                   List<Function> functions) throws Exception {
        if (ParameterValueFactory.isPasswordProperty(parameterName)) {
            return;
        }

        ExpressionSpecification specification = new ExpressionSpecification(variables, functions);
        if (expression != null && looksLikeJson(expression)) {
            ObjectMapper mapper = new ObjectMapper()
                    .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
                    .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                    .enable(DeserializationFeature.USE_BIG_DECIMAL_FOR_FLOATS);
            Map<String, Object> jsonMap;
            try {
                jsonMap = mapper.readValue(expression,
                        new TypeReference<HashMap<String, Object>>() {});
                for (Object o : jsonMap.values()) {
                    String value = String.valueOf(o);
                    assertValid(value, specification);
                }
            } catch (JsonProcessingException e) {
                assertValid(expression, specification);
            }
        } else {
            assertValid(expression, specification);
        }
    }

    public static void assertValid(UnaryFunction<ExpressionContext, Object> parameterValue, Set<String> variables,
                                   List<Function> functions)
            throws InvalidVariableException, InvalidFunctionException {
        new ExpressionSpecification(variables, functions).assertValid(parameterValue);
    }

    private static boolean looksLikeJson(String value) {
        return value.startsWith("{") && value.endsWith("}");
    }

    private static void assertValid(String value, ExpressionSpecification specification) throws Exception {
        UnaryFunction<ExpressionContext, Object> parserValue = ParameterValueFactory.parse(value);
        specification.assertValid(parserValue);
    }

    private final Set<String> variables;
    private final List<String> functions;

    public ExpressionSpecification(Set<String> variables, List<Function> functions) {
        this.variables = Collections.unmodifiableSet(variables);
        this.functions = functions.stream().map(Function::getName).collect(Collectors.toList());
    }

    public void assertValid(UnaryFunction<ExpressionContext, Object> parserValue)
            throws InvalidVariableException, InvalidFunctionException {
        if (parserValue instanceof FunctionExpression) {
            assertValid((FunctionExpression) parserValue);
        } else if (parserValue instanceof VariableExpression) {
            assertValid((VariableExpression) parserValue);
        } else if (parserValue instanceof BinaryExpression) {
            BinaryExpression binaryExpression = (BinaryExpression) parserValue;
            assertValid(binaryExpression.getLeftExpression());
            assertValid(binaryExpression.getRightExpression());
        }
    }

    private void assertValid(FunctionExpression functionExpression) throws InvalidFunctionException, InvalidVariableException {
        assertFunctionSupported(functionExpression.getFunctionName());
        for (UnaryFunction<ExpressionContext, Object> p : functionExpression.getParameters()) {
            assertValid(p);
        }
    }

    private void assertValid(VariableExpression variableExpression) throws InvalidVariableException {
        assertVariableSupported(variableExpression.getVariableName());
    }

    private void assertVariableSupported(String variable) throws InvalidVariableException {
        if (!variables.contains(variable)) {
            throw new InvalidVariableException(variable);
        }
    }

    private void assertFunctionSupported(String function) throws InvalidFunctionException {
        if (!functions.contains(function)) {
            throw new InvalidFunctionException(function);
        }
    }
}
