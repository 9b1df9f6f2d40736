package com.elrorio.inet.mft.management.client.gui.domain.triggers;

import com.elrorio.util.Assert;
import com.elrorio.util.functor.BinaryFunction;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.workflow.BinaryExpression;
import com.elrorio.util.workflow.ConstantExpression;
import com.elrorio.util.workflow.ExpressionContext;

/**
 * <p> This is a node in the expression tree used by the
 * 	expression editor.  The node wraps UnaryFunction instances.
 *
 * <p> The node mimics the expression structure of the function
 * 	it is given.  The nodes of an expression tree are either fully
 * 	atomic (i.e. they wrap a UnaryFunction) or they  wrap two
 * 	expression nodes through a binary operator.
 */
class ExpressionNode {

    private BinaryFunction<Object, Object, Object> operator;
    private UnaryFunction<ExpressionContext, Object> function;

    private ExpressionNode left;
    private ExpressionNode right;

    /**
     * The <code>ExpressionNode</code> constructor requires a
     * UnaryFunction to wrap.  The function may  be  some  form  of
     * binary  expression,  in which case child nodes are built
     * for its operands.
     *
     * @param function the UnaryFunction being wrapped; must not be null.
     */
    public ExpressionNode(UnaryFunction<ExpressionContext, Object> function) {
        setFunction(function);
    }

    public BinaryFunction<Object, Object, Object> getOperator() {
        return operator;
    }

    public UnaryFunction<ExpressionContext, Object> getFunction() {
        return function;
    }

    public ExpressionNode getLeft() {
        return left;
    }

    public ExpressionNode getRight() {
        return right;
    }

    /**
     * Derives  a  single  UnaryFunction expression from the child
     * nodes.  This in turn descends across the trees and  collapses
     * the binary groupings into single unary expressions.
     *
     * @return toFunction a UnaryFunction instance.
     */
    public UnaryFunction<ExpressionContext, Object> toFunction() {
        if (function != null) {
            return function;
        }

        return new BinaryExpression(
                left.toFunction(), operator, right.toFunction()
        );
    }

    public void setFunction(UnaryFunction<ExpressionContext, Object> function) {
        Assert.notNull(function);
        if (isCompositeConvertible(function)) {
			BinaryExpression expression = (BinaryExpression) function;
			this.operator = expression.getOperator();
            this.function = null;
            this.left = new ExpressionNode(expression.getLeftExpression());
            this.right = new ExpressionNode(expression.getRightExpression());
		} else {
            operator = null;
            this.function = function;
            left = null;
            right = null;
        }
    }

    @Override
    public String toString() {
        return (function != null) ? function.toString() : operator.toString();
    }

    private boolean isCompositeConvertible(UnaryFunction<ExpressionContext,Object> function) {
        if (isBinary(function)) {
            BinaryExpression expression = (BinaryExpression) function;
            UnaryFunction leftExpression = expression.getLeftExpression();
            UnaryFunction rightExpression = expression.getRightExpression();
            return (isBinary(leftExpression) || isTrueConstant(leftExpression))
                            && (isBinary(rightExpression) || isTrueConstant(rightExpression));
        }
        return false;
    }

    private boolean isBinary(UnaryFunction<ExpressionContext,Object> function) {
        return function instanceof BinaryExpression;
    }

    private boolean isTrueConstant(UnaryFunction<ExpressionContext, Object> function) {
        if (!(function instanceof ConstantExpression)) {
            return false;
        }
        ConstantExpression expression = (ConstantExpression) function;
        if (!(expression.getValue() instanceof Boolean)) {
            return false;
        }
        //primitive unboxing
        return (Boolean) expression.getValue();
    }
}
