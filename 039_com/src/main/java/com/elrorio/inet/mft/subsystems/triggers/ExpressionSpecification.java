package com.elrorio.inet.mft.subsystems.triggers;

import com.elrorio.inet.mft.Function;
import com.elrorio.inet.mft.workflow.ActionContext;
import com.elrorio.inet.mftserver.UnsupportedFunctionException;
import com.elrorio.inet.mftserver.UnsupportedVariableException;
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

	public static void assertValid(ActionContext action, Set<String> variables, List<Function> functions) throws Exception {
		String[] parameters = action.getParameters();
		ExpressionContextFunctions.c();
		for (String key : parameters) {
			String expression = action.getParameter(key);
			if (expression != null)
				assertValid(key, expression, variables, functions);
		}
	}

	public static void assertValid(TriggerTemplateData.ActionEntry action, Set<String> variables, List<Function> functions) throws Exception {
		ExpressionContextFunctions.c();
		for (Map.Entry<String, String> parameter : action.parameters.entrySet()) {
			String key = parameter.getKey();
			String expression = parameter.getValue();
			if (expression != null)
				assertValid(key, expression, variables, functions);
		}
	}

	public static void assertValid(String key, String expression, Set<String> variables, List<Function> functions) throws Exception {
		if (ParameterValueFactory.isPasswordProperty(key))
			return;

		assertValid(ParameterValueFactory.parse(expression), variables, functions);
	}
	
	public static void assertValid(UnaryFunction<ExpressionContext, Object> expression, Set<String> variables, List<Function> functions) throws UnsupportedVariableException, UnsupportedFunctionException {
		new ExpressionSpecification(variables, functions).assertValid(expression);
	}

	private final Set<String> variables;
	private final List<String> functions;

	public ExpressionSpecification(Set<String> variables, List<Function> functions) {
		this.variables = Collections.unmodifiableSet(variables);
		this.functions = functions.stream()
				.map(Function::getName)
				.collect(Collectors.toList());
	}

	public void assertValid(UnaryFunction<ExpressionContext, Object> expression) throws UnsupportedVariableException, UnsupportedFunctionException {
		if (expression instanceof FunctionExpression)
			assertValid((FunctionExpression) expression);

		else if (expression instanceof VariableExpression)
			assertValid((VariableExpression) expression);

		else if (expression instanceof BinaryExpression) {
			BinaryExpression binaryExpression = (BinaryExpression) expression;
			assertValid(binaryExpression.getLeftExpression());
			assertValid(binaryExpression.getRightExpression());
		}
	}

	private void assertValid(FunctionExpression expression) throws UnsupportedFunctionException, UnsupportedVariableException {
		assertFunctionSupported(expression.getFunctionName());

		ExpressionContextFunctions.c();
		for (UnaryFunction parameter : expression.getParameters())
			assertValid(parameter);
	}

	private void assertValid(VariableExpression expression) throws UnsupportedVariableException {
		assertVariableSupported(expression.getVariableName());
	}

	private void assertVariableSupported(String name) throws UnsupportedVariableException {
		if (!variables.contains(name))
			throw new UnsupportedVariableException(name);
	}

	private void assertFunctionSupported(String functionName) throws UnsupportedFunctionException {
		if (!functions.contains(functionName))
			throw new UnsupportedFunctionException(functionName);
	}

}
