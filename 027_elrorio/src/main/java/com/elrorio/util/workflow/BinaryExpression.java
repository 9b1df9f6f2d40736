package com.elrorio.util.workflow;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.functor.BinaryFunction;
import com.elrorio.util.functor.UnaryFunction;

public class BinaryExpression extends UnaryFunction<ExpressionContext, Object> {

    //region Fields

    private UnaryFunction<ExpressionContext, Object> leftExpression;
    private UnaryFunction<ExpressionContext, Object> rightExpression;
    private BinaryFunction<Object, Object, Object>   operator;

    //endregion

    //region Constructors

    public BinaryExpression(UnaryFunction<ExpressionContext, Object> leftExpression, BinaryFunction<Object, Object, Object> operator, UnaryFunction<ExpressionContext, Object> rightExpression) {
        super();
        setLeftExpression(leftExpression);
        setOperator(operator);
        setRightExpression(rightExpression);
    }

    @SuppressWarnings("UnusedDeclaration")
    public BinaryExpression() {
        this(new NullExpression(), new NullOperator(), new NullExpression());
    }

    //endregion

    //region Public methods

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

    @Override
    public Object evaluate(ExpressionContext context) {
        Object leftValue = leftExpression.evaluate(context);
        Object rightValue = rightExpression.evaluate(context);

        return operator.evaluate(leftValue, rightValue);
    }

    @Override
    public String toString() {
        int i = ExpressionContext.expressionCount;
        String ret = "(" + leftExpression + " " + operator + " " + rightExpression + ")";

        if (i != 0) {
            AbstractEvent.flag = !AbstractEvent.flag;
        }

        return ret;
    }

    //endregion
}
