package com.elrorio.inet.mftserver;

import com.elrorio.inet.mft.Function;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.workflow.BinaryExpression;
import com.elrorio.util.workflow.ExpressionContext;
import com.elrorio.util.workflow.FunctionExpression;
import com.elrorio.util.workflow.VariableExpression;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public class ExpressionValidator {
    private final Set<String> variableNames;
    private final List<String> functionNames;

    public static void validate(UnaryFunction<ExpressionContext, Object> function,
                                Set<String> variableNames, List<Function> functionNames)
            throws InvalidInputException, ValidationException {
        new ExpressionValidator(variableNames, functionNames).visit(function);
    }

    public ExpressionValidator(Set<String> variableNames, List<Function> functionNames) {
        this.variableNames = Collections.unmodifiableSet(variableNames);
        this.functionNames = functionNames.stream().map(Function::getName).collect(Collectors.toList());
    }

    public void visit(UnaryFunction<ExpressionContext, Object> function) throws InvalidInputException, ValidationException {
        if (function instanceof FunctionExpression) {
            visitFunction((FunctionExpression) function);
        } else if (function instanceof VariableExpression) {
            visitVariable((VariableExpression) function);
        } else if (function instanceof BinaryExpression) {
            BinaryExpression binaryExpression = (BinaryExpression) function;
            visit(binaryExpression.getLeftExpression());
            visit(binaryExpression.getRightExpression());
        }
    }

    private void visitFunction(FunctionExpression function) throws ValidationException, InvalidInputException {
        checkFunction(function.getFunctionName());
        for (Object parameter : function.getParameters()) {
            visit((UnaryFunction) parameter);
        }
    }

    private void visitVariable(VariableExpression variable) throws InvalidInputException {
        checkVariable(variable.getVariableName());
    }

    private void checkVariable(String variableName) throws InvalidInputException {
        if (!variableNames.contains(variableName)) {
            throw new InvalidInputException(variableName);
        }
    }

    private void checkFunction(String functionName) throws ValidationException {
        if (!functionNames.contains(functionName)) {
            throw new ValidationException(functionName);
        }
    }

}
