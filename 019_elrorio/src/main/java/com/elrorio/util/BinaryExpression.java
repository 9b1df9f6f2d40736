package com.elrorio.util;

@Internal
public class BinaryExpression extends Transformer<ExpressionContext, Object> {

    private Transformer<ExpressionContext, Object> leftExpression;
    private Transformer<ExpressionContext, Object> rightExpression;
    private BinaryOperator<Object, Object, Object> operator;

    public BinaryExpression(Transformer<ExpressionContext, Object> leftExpression,
                            BinaryOperator<Object, Object, Object> operator,
                            Transformer<ExpressionContext, Object> rightExpression) {
        setLeftExpression(leftExpression);
        setOperator(operator);
        setRightExpression(rightExpression);
    }

    public BinaryExpression() {
        this(
                new NullExpression(),
                new NullOperator(),
                new NullExpression()
        );
    }

    public Transformer<ExpressionContext, Object> getLeftExpression() {
        return leftExpression;
    }

    public void setLeftExpression(Transformer<ExpressionContext, Object> leftExpression) {
        Assertions.checkNotNull(leftExpression);
        this.leftExpression = leftExpression;
    }

    public Transformer<ExpressionContext, Object> getRightExpression() {
        return rightExpression;
    }

    public void setRightExpression(Transformer<ExpressionContext, Object> rightExpression) {
        Assertions.checkNotNull(rightExpression);
        this.rightExpression = rightExpression;
    }

    public BinaryOperator<Object, Object, Object> getOperator() {
        return operator;
    }

    public void setOperator(BinaryOperator<Object, Object, Object> operator) {
        Assertions.checkNotNull(operator);
        this.operator = operator;
    }

    @Override
    public Object evaluate(ExpressionContext expressionContext) {
        Object left = leftExpression.evaluate(expressionContext);
        Object right = rightExpression.evaluate(expressionContext);
        return operator.evaluate(left, right);
    }

    @Override
    public String toString() {
        int flag = ExpressionContext.flag();
        String text = "(" + leftExpression + " " + operator + " " + rightExpression + ")";
        if (flag != 0) {
            FlowState.update(FlowState.current());
        }
        return text;
    }
}
