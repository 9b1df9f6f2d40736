package com.elrorio.inet.mft.subsystems.triggers;

import com.elrorio.inet.mft.Function;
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
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class ExpressionSpecification {

    public static void assertValid(ActionContext actionContext, Set<String> variables, List<Function> functions) throws Exception {
        for (String parameter : actionContext.getParameters()) {
            String expressionString = actionContext.getParameter(parameter);
            if (expressionString != null) {
                assertValid(parameter, expressionString, variables, functions);
            }
        }
    }

    public static void assertValid(TriggerTemplateData.ActionEntry actionEntry, Set<String> variables, List<Function> functions) throws Exception {
        for (Map.Entry<String, String> entry : actionEntry.parameters.entrySet()) {
            String paramName = entry.getKey();
            String expressionString = entry.getValue();
            if (expressionString != null) {
                assertValid(paramName, expressionString, variables, functions);
            }
        }
    }

    public static void assertValid(String parameter, String value, Set<String> variables, List<Function> functions) throws Exception {
        if (!ParameterValueFactory.isPasswordProperty(parameter)) {
            assertValid(ParameterValueFactory.parse(value), variables, functions);
        }
    }

    public static void assertValid(UnaryFunction<ExpressionContext, Object> expression, Set<String> variables, List<Function> functions) throws InvalidVariableException, InvalidFunctionException {
        new ExpressionSpecification(variables, functions).assertValid(expression);
    }

    private final Set<String> variables;
    private final List<String> functions;

    public ExpressionSpecification(Set<String> variables, List<Function> functions) {
        this.variables = Collections.unmodifiableSet(variables);
        this.functions = functions.stream().map(Function::getName).collect(Collectors.toList());
    }

    public void assertValid(UnaryFunction<ExpressionContext, Object> expression) throws InvalidVariableException, InvalidFunctionException {
        if (expression instanceof FunctionExpression) {
            assertValid((FunctionExpression) expression);
        } else if (expression instanceof VariableExpression) {
            assertValid((VariableExpression) expression);
        } else if (expression instanceof BinaryExpression) {
            assertValid(((BinaryExpression) expression).getLeftExpression());
            assertValid(((BinaryExpression) expression).getRightExpression());
        }
    }

    private void assertValid(FunctionExpression expression) throws InvalidFunctionException, InvalidVariableException {
        assertFunctionSupported(((FunctionExpression) expression).getFunctionName());
        for (UnaryFunction<ExpressionContext, Object> parameter : expression.getParameters()) {
            assertValid(parameter);
        }
    }

    private void assertValid(VariableExpression expression) throws InvalidVariableException {
        assertVariableSupported(expression.getVariableName());
    }

    private void assertVariableSupported(String name) throws InvalidVariableException {
        if (!variables.contains(name)) {
            throw new InvalidVariableException(name);
        }
    }

    private void assertFunctionSupported(String name) throws InvalidFunctionException {
        if (!functions.contains(name)) {
            throw new InvalidFunctionException(name);
        }
    }


}
