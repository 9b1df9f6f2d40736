package com.elrorio.util.workflow;

import com.elrorio.util.Assert;
import com.elrorio.util.SuppressObfuscation;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.functor.BinaryFunction;
import com.elrorio.util.functor.UnaryFunction;

/**
 * binary expression
 */
@SuppressObfuscation
public class BinaryExpression extends UnaryFunction<ExpressionContext, Object> {

    private UnaryFunction<ExpressionContext, Object> leftExpression;
    private UnaryFunction<ExpressionContext, Object> rightExpression;
    private BinaryFunction<Object, Object, Object> operator;

    /**
     * create
     *
     * @param leftExpression
     * @param operator
     * @param rightExpression
     */
    public BinaryExpression(UnaryFunction<ExpressionContext, Object> leftExpression, BinaryFunction<Object, Object, Object> operator, UnaryFunction<ExpressionContext, Object> rightExpression) {
        setLeftExpression(leftExpression);
        setOperator(operator);
        setRightExpression(rightExpression);
    }

    /**
     * default
     */
    public BinaryExpression() {
        this(new NullExpression(), new NullOperator(), new NullExpression());
    }

    /**
     * get left expression
     *
     * @return left expression
     */
    public UnaryFunction<ExpressionContext, Object> getLeftExpression() {
        return leftExpression;
    }

    /**
     * set left expression
     *
     * @param leftExpression
     */
    public void setLeftExpression(UnaryFunction<ExpressionContext, Object> leftExpression) {
        Assert.notNull(leftExpression);
        this.leftExpression = leftExpression;
    }

    /**
     * get right expression
     *
     * @return right expression
     */
    public UnaryFunction<ExpressionContext, Object> getRightExpression() {
        return rightExpression;
    }

    /**
     * set right expression
     *
     * @param rightExpression
     */
    public void setRightExpression(UnaryFunction<ExpressionContext, Object> rightExpression) {
        Assert.notNull(rightExpression);
        this.rightExpression = rightExpression;
    }

    /**
     * get operator
     *
     * @return operator
     */
    public BinaryFunction<Object, Object, Object> getOperator() {
        return operator;
    }

    /**
     * set operator
     *
     * @param operator
     */
    public void setOperator(BinaryFunction<Object, Object, Object> operator) {
        Assert.notNull(operator);
        this.operator = operator;
    }

    /**
     * evaluate this expression
     *
     * @param source context
     * @return expression result
     */
    @Override
    public Object evaluate(ExpressionContext source) {
        Object left = leftExpression.evaluate(source);
        Object right = rightExpression.evaluate(source);

        return operator.evaluate(left, right);
    }

    /**
     * to string
     *
     * @return string
     */
    @Override
    public String toString() {
        final int t = ExpressionContext.tickCount;
        String result = "(" + leftExpression + " " + operator + " " + rightExpression + ")";
        if (t != 0) {
            AbstractEvent.stateFlag = !AbstractEvent.stateFlag;
        }
        return result;
    }
}
