package com.elrorio.util.workflow;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.functor.BinaryFunction;
import com.elrorio.util.functor.UnaryFunction;

public class BinaryExpression extends UnaryFunction<ExpressionContext, Object> {
    // Instance Variables ---------------------------------------------

    private UnaryFunction<ExpressionContext, Object> leftExpression;

    private UnaryFunction<ExpressionContext, Object> rightExpression;

    private BinaryFunction<Object, Object, Object> operator;

    // Constructors ---------------------------------------------------

    public BinaryExpression(UnaryFunction<ExpressionContext, Object> leftExpression,
                            BinaryFunction<Object, Object, Object> operator,
                            UnaryFunction<ExpressionContext, Object> rightExpression) {
        setLeftExpression(leftExpression);
        setOperator(operator);
        setRightExpression(rightExpression);
    }

    public BinaryExpression() {
        this(new NullExpression(), new NullOperator(), new NullExpression());
    }

    // Public ---------------------------------------------------------

    public UnaryFunction<ExpressionContext, Object> getLeftExpression() {
        return leftExpression;
    }

    public void setLeftExpression(UnaryFunction<ExpressionContext, Object> leftExpression) {
        Assert.notNull(leftExpression);

        this.leftExpression = leftExpression;
    }

    public UnaryFunction<ExpressionContext, Object> getRightExpression() {
        return rightExpression;
    }

    public void setRightExpression(UnaryFunction<ExpressionContext, Object> rightExpression) {
        Assert.notNull(rightExpression);

        this.rightExpression = rightExpression;
    }

    public BinaryFunction<Object, Object, Object> getOperator() {
        return operator;
    }

    public void setOperator(BinaryFunction<Object, Object, Object> operator) {
        Assert.notNull(operator);

        this.operator = operator;
    }

    // UnaryFunction Override -----------------------------------------

    @Override
    public Object evaluate(ExpressionContext context) {
        boolean b =  ExpressionContext.toggle;

        Object left = leftExpression.evaluate(context);
        Object right = rightExpression.evaluate(context);
        Object result = operator.evaluate(left, right);

        if (AbstractEvent.counter != 0) {
            ExpressionContext.toggle=!b;
        }

        return result;
    }

    @Override
    public String toString() {
        boolean b =  ExpressionContext.toggle;
        String string  =  "(" + leftExpression +
                " " + operator + " " + rightExpression + ")";
        if (b) {
            ++AbstractEvent.counter;
        }
        return string;
    }
}
