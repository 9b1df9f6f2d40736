package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.Assert;
import com.elrorio.util.functor.BinaryFunction;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.workflow.BinaryExpression;
import com.elrorio.util.workflow.ConstantExpression;
import com.elrorio.util.workflow.ExpressionContext;

class ExpressionNode {

    private BinaryFunction<Object, Object, Object> operator;
    private UnaryFunction<ExpressionContext, Object> leaf;
    private ExpressionNode left;
    private ExpressionNode right;

    public ExpressionNode(final UnaryFunction<ExpressionContext, Object> expression) {
        setExpression(expression);
    }

    public BinaryFunction<Object, Object, Object> getOperator() {
        return operator;
    }

    public UnaryFunction<ExpressionContext, Object> getLeaf() {
        return leaf;
    }

    public ExpressionNode getLeft() {
        return left;
    }

    public ExpressionNode getRight() {
        return right;
    }

    public UnaryFunction<ExpressionContext, Object> toFunction() {
        if(leaf != null) {
            return leaf;
        }

        return new BinaryExpression(left.toFunction(), operator, right.toFunction());
    }

    public void setExpression(final UnaryFunction<ExpressionContext, Object> expression) {
        Assert.notNull(expression);

        if(isBooleanTree(expression)) {
            BinaryExpression binaryExpression = (BinaryExpression)expression;
            operator = binaryExpression.getOperator();
            leaf = null;
            left = new ExpressionNode(binaryExpression.getLeftExpression());
            right = new ExpressionNode(binaryExpression.getRightExpression());
        } else {
            operator = null;
            leaf = expression;
            left = null;
            right = null;
        }
    }

    public String toString() {
        return leaf != null ? leaf.toString() : operator.toString();
    }

    private boolean isBooleanTree(UnaryFunction<ExpressionContext, Object> expression) {
        boolean result = false;

        if(isBinary(expression)) {
            BinaryExpression binaryExpression = (BinaryExpression)expression;
            UnaryFunction left = binaryExpression.getLeftExpression();
            UnaryFunction right = binaryExpression.getRightExpression();
            result = (isBinary(left) || isTrueConstant(left)) &&
                     (isBinary(right) || isTrueConstant(right));
        }

        return result;
    }
    
    private boolean isBinary(UnaryFunction<ExpressionContext, Object> expression) {
        return expression instanceof BinaryExpression;
    }

    private boolean isTrueConstant(UnaryFunction<ExpressionContext, Object> expression) {
        if(!(expression instanceof ConstantExpression)) {
            return false;
        }

        ConstantExpression constant = (ConstantExpression)expression;
        Object value = constant.getValue();

        if(!(value instanceof Boolean)) {
            return false;
        }

        return ((Boolean)constant.getValue()).booleanValue();
    }
}
