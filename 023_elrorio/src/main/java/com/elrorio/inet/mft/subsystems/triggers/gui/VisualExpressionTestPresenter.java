package com.elrorio.inet.mft.subsystems.triggers.gui;

import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.reflection.ObjectProperty;
import com.elrorio.util.workflow.ExpressionContext;

import java.util.Collection;
import java.util.Map;

public class VisualExpressionTestPresenter implements ExpressionTestPresenter, ExpressionTestView.Listener {
    private final ExpressionTestView view;
    private UnaryFunction<ExpressionContext, Object> expression;

    public VisualExpressionTestPresenter(ExpressionTestView view) {
        this.view = view;
    }

    public void testExpression(UnaryFunction<ExpressionContext, Object> expression, Collection<ObjectProperty> properties) {
        this.expression = expression;
        view.setExpression(expression.toString());
        view.setProperties(properties);
        view.show(this);
    }

    public void onSubmit(ExpressionTestView source) {
        try {
            ExpressionContext expressionContext = createExpressionContext(source.getValues());
            boolean evaluation = (Boolean) expression.evaluate(expressionContext);
            if (evaluation) {
                source.showTestTrue();
                return;
            }
            source.showTestFalse();
        } catch (Exception ignore) {
        }
    }

    public void onCancel(ExpressionTestView source) {
        view.hide();
    }

    private ExpressionContext createExpressionContext(Map<String, Object> propertyValues) {
        ExpressionContext expressionContext = new ExpressionContext();
        for (String resourceName : propertyValues.keySet()) {
            expressionContext.setVariable(resourceName, propertyValues.get(resourceName));
        }
        return expressionContext;
    }
}
