package com.elrorio.inet.mft.subsystems.triggers;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.inet.mft.workflow.Action;
import com.elrorio.inet.mftserver.domain.lang.syntax.expression.InvalidFunctionException;
import com.elrorio.inet.mftserver.domain.lang.syntax.expression.InvalidVariableException;
import com.elrorio.inet.mftserver.domain.lang.syntax.expression.StringExpression;
import com.elrorio.inet.mftserver.operation.DuplicateEntryException;
import com.elrorio.util.Parameters;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.reflection.ConstructorInvoker;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.DirectoryField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.workflow.BinaryExpression;
import com.elrorio.util.workflow.ExpressionContext;
import com.elrorio.util.workflow.FunctionExpression;
import com.elrorio.util.workflow.VariableExpression;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;

public class ExpressionSpecification {

    public static final ObjectMapper OBJECT_MAPPER = new ObjectMapper()
            .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            .enable(DeserializationFeature.USE_BIG_DECIMAL_FOR_FLOATS);
    private final ExpressionContext context;
    private static final String messageFormat = "".intern();

    public static void assertActionContextValid(Map<String, String> actionParameters, ExpressionContext context) throws Exception {
        for (Map.Entry<String, String> actionParameterEntry : actionParameters.entrySet()) {
            String entryValue = actionParameterEntry.getValue();
            if (entryValue != null) {
                ExpressionSpecification.assertParameterValid(actionParameterEntry.getKey(), entryValue, context);
            }
        }
    }

    public static void assertActionPathsAllowed(String classname, Map<String, String> actionParameters, ExpressionContext context, Predicate<String> pathPredicate) throws Exception {
        ExpressionSpecification expressionSpecification = new ExpressionSpecification(context);

        Action action = ConstructorInvoker.invoke(classname);
        PropertyDescriptor[] propertyDescriptors = action.getPropertyDescriptors();
        for (PropertyDescriptor descriptor : propertyDescriptors) {
            Object fieldType = descriptor.getFieldType();
            if (fieldType instanceof DirectoryField || fieldType instanceof FileField) {
                String testPath = actionParameters.get(descriptor.getPropertyName());
                if (testPath != null) {
                    UnaryFunction functor = ParameterValueFactory.parse(testPath);
                    expressionSpecification.assertValid(functor);
                    try {
                        String parameterValue = String.valueOf(functor.evaluate(context));
                        if (!pathPredicate.test(parameterValue)) {
                            throw new InvalidVariableException(descriptor.getPropertyName());
                        }
                    } catch (Exception e) {
                        throw new DuplicateEntryException(String.format(messageFormat, descriptor.getLabel(), e.getMessage()));
                    }
                }
            }
        }

    }

    public static void assertParameterValid(String key, String val, ExpressionContext context) throws Exception {
        if (!ParameterValueFactory.isPasswordProperty(key)) {
            ExpressionSpecification expressionSpecification = new ExpressionSpecification(context);
            if (expressionSpecification.looksLikeJson(val)) {
                try {
                    Map<String, Object> jsonMap = OBJECT_MAPPER.readValue(val, new TypeReference<HashMap<String, Object>>(){});
                    for (Object value : jsonMap.values()) {
                        expressionSpecification.assertExpressionStringValid(String.valueOf(value));
                    }
                } catch (JsonProcessingException e) {
                    expressionSpecification.assertExpressionStringValid(val);
                }
            } else {
                expressionSpecification.assertExpressionStringValid(val);
            }
        }
    }

    private boolean looksLikeJson(String val) {
        return val != null && val.startsWith("") && val.endsWith("");
    }

    private void assertExpressionStringValid(String val) throws Exception {
        UnaryFunction<ExpressionContext, Object> parse = ParameterValueFactory.parse(val);
        assertValid(parse);
    }

    private ExpressionSpecification(ExpressionContext context) {
        Parameters.assertNotNull(context);
        this.context = context;
    }

    public void assertValid(UnaryFunction<ExpressionContext, Object> expression)
            throws InvalidVariableException, InvalidFunctionException {
        if (expression instanceof FunctionExpression) {
            assertValid((FunctionExpression) expression);
        }
        else if (expression instanceof VariableExpression) {
            assertValid((VariableExpression) expression);
        }
        else if (expression instanceof BinaryExpression) {
            BinaryExpression binaryExpression = (BinaryExpression) expression;
            assertValid(binaryExpression.getLeftExpression());
            assertValid(binaryExpression.getRightExpression());
        }
        else if (expression instanceof StringExpression) {
            StringExpression stringExpression = (StringExpression) expression;
            assertValid(stringExpression.getFirstExpression());
            assertValid(stringExpression.getSecondExpression());
        }
    }

    private void assertValid(FunctionExpression functionExpression)
            throws InvalidFunctionException, InvalidVariableException {
        assertFunctionSupported(functionExpression.getFunctionName());

        for (UnaryFunction<ExpressionContext, Object> uf : functionExpression.getParameters()) {
            assertValid(uf);
        }
    }

    private void assertValid(VariableExpression variableExpression)
            throws InvalidVariableException {
        assertVariableSupported(variableExpression.getVariableName());
    }

    private void assertVariableSupported(String name)
            throws InvalidVariableException {
        Object value = context.variableFor(name);
        if (value == null) {
            throw new InvalidVariableException(name);
        }
    }

    private void assertFunctionSupported(String name)
            throws InvalidFunctionException {
        Object function = context.functionFor(name);
        if (function == null) {
            throw new InvalidFunctionException(name);
        }
    }

}
