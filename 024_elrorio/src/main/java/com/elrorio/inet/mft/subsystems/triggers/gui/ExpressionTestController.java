package com.elrorio.inet.mft.subsystems.triggers.gui;

import com.elrorio.inet.filetransfer.Function;
import com.elrorio.util.Assert;
import com.elrorio.util.event.CommonEventContext;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.reflection.ObjectCreator;
import com.elrorio.util.reflection.ObjectProperty;
import com.elrorio.util.workflow.ExpressionContext;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public class ExpressionTestController implements ExpressionTestDialog.Listener {

    private final ExpressionTestDialog dialog;

    private UnaryFunction<ExpressionContext, Object> expression;
    private List<Function> functions;

    public ExpressionTestController(ExpressionTestDialog dialog) {
        Assert.notNull(dialog);
        this.dialog = dialog;
    }

    public void start(String expressionText, UnaryFunction<ExpressionContext, Object> expression, Collection<ObjectProperty> properties, List<Function> functions) {
        Assert.notNull(expression);
        this.expression = expression;
        Assert.notNull(functions);
        this.functions = functions;
        dialog.setExpression(expressionText);
        dialog.setProperties(properties);
        dialog.show(this);
    }

    public void onSubmit(ExpressionTestDialog dialog) {
        try {
            boolean result = (Boolean) expression.evaluate(createExpressionContext());
            if (result) {
                dialog.showTestTrue();
                return;
            }
        } catch (Exception e) {
            // any evaluation failure is reported as a false result
        }
        dialog.showTestFalse();
    }

    public void onCancel(ExpressionTestDialog dialog) {
        dialog.hide();
    }

    private ExpressionContext createExpressionContext() {
        ExpressionContext context = new ExpressionContext();
        setVariables(context);
        setFunctions(context);
        return context;
    }

    private void setVariables(ExpressionContext context) {
        for (Map.Entry<String, Object> entry : dialog.getValues().entrySet()) {
            context.setVariable(entry.getKey(), entry.getValue());
        }
    }

    private void setFunctions(ExpressionContext context) {
        EventContext eventContext = new CommonEventContext();
        for (Function function : functions) {
            context.setFunction(function.getName(), function);
        }
    }

    private Function createFunction(Class type, EventContext eventContext) throws Exception {
        try {
            return (Function) ObjectCreator.create(type, new Class[]{EventContext.class}, eventContext);
        } catch (Exception e) {
            // ignore
        }
        return (Function) ObjectCreator.create(type);
    }

}
