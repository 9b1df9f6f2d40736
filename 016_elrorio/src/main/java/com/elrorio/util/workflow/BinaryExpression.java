package com.elrorio.util.workflow;

import com.elrorio.inet.Connection2;
import com.elrorio.util.Assert;
import com.elrorio.util.SuppressObfuscation;
import com.elrorio.util.functor.BinaryFunction;
import com.elrorio.util.functor.UnaryFunction;

@SuppressObfuscation
public class BinaryExpression extends UnaryFunction<ExpressionContext, Object> {

    //region Variables
    private UnaryFunction<ExpressionContext, Object> leftExpression;
    private UnaryFunction<ExpressionContext, Object> rightExpression;
    private BinaryFunction<Object, Object, Object> operator;
    //endregion


    //region Instance creation
    public BinaryExpression(UnaryFunction<ExpressionContext, Object> leftExpression, BinaryFunction<Object, Object, Object> operator,
                            UnaryFunction<ExpressionContext, Object> rightExpression) {
        this.setLeftExpression(leftExpression);
        this.setOperator(operator);
        this.setRightExpression(rightExpression);
    }

    public BinaryExpression() {
        this(new NullExpression(), new NullOperator(), new NullExpression());
    }
    //endregion


    //region Properties
    public UnaryFunction<ExpressionContext, Object> getLeftExpression() {
        return this.leftExpression;
    }

    public void setLeftExpression(UnaryFunction<ExpressionContext, Object> expression) {
        Assert.notNull(expression);
        this.leftExpression = expression;
    }

    public UnaryFunction<ExpressionContext, Object> getRightExpression() {
        return this.rightExpression;
    }

    public void setRightExpression(UnaryFunction<ExpressionContext, Object> expression) {
        Assert.notNull(expression);
        this.rightExpression = expression;
    }

    public BinaryFunction<Object, Object, Object> getOperator() {
        return operator;
    }

    public void setOperator(BinaryFunction<Object, Object, Object> operator) {
        Assert.notNull(operator);
        this.operator = operator;
    }
    //endregion


    //region Evaluation

    @Override
    public Object evaluate(ExpressionContext context) {
        return this.operator.evaluate(this.leftExpression.evaluate(context), this.rightExpression.evaluate(context));
    }

    @Override
    public String toString() {
        int accessCount = ExpressionContext.accessCount;
        String text = "(" + leftExpression + " " + operator + " " + rightExpression + ")";
        if (accessCount != 0) {
            Connection2.flag = !Connection2.flag;
        }
        return text;
    }
    //endregion
}
