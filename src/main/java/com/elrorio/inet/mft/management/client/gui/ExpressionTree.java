package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.Assert;
import com.elrorio.util.functor.BinaryFunction;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.workflow.BinaryExpression;
import com.elrorio.util.workflow.ConstantExpression;
import com.elrorio.util.workflow.ExpressionContext;

@SuppressWarnings("unchecked")
class ExpressionTree {

	private UnaryFunction<ExpressionContext, Object> leaf;
	private ExpressionTree left;
	private ExpressionTree right;
	private BinaryFunction<Object, Object, Object> operator;

	public ExpressionTree(UnaryFunction<ExpressionContext, Object> expression) {
		setExpression(expression);
	}

	public BinaryFunction<Object, Object, Object> getOperator() {
		return operator;
	}

	public UnaryFunction<ExpressionContext, Object> getLeaf() {
		return leaf;
	}

	public ExpressionTree getLeft() {
		return left;
	}

	public ExpressionTree getRight() {
		return right;
	}

	public UnaryFunction<ExpressionContext, Object> toExpression() {
		return leaf != null ? leaf : new BinaryExpression(left.toExpression(), operator, right.toExpression());
	}

	@SuppressWarnings("unchecked")
	public void setExpression(UnaryFunction<ExpressionContext, Object> expression) {
		Assert.notNull(expression);
		if (isSimplifiable(expression)) {
			BinaryExpression binaryExpression = (BinaryExpression) expression;
			operator = binaryExpression.getOperator();
			leaf = null;
			left = new ExpressionTree(binaryExpression.getLeftExpression());
			right = new ExpressionTree(binaryExpression.getRightExpression());
		} else {
			operator = null;
			leaf = expression;
			left = null;
			right = null;
		}
	}
	@Override
	public String toString() {
		return leaf != null ? leaf.toString() : operator.toString();
	}

	private boolean isSimplifiable(UnaryFunction<ExpressionContext, Object> expression) {
		if (isBinary(expression)) {
			BinaryExpression binaryExpression = (BinaryExpression) expression;
			UnaryFunction leftExpression = binaryExpression.getLeftExpression();
			UnaryFunction rightExpression = binaryExpression.getRightExpression();
			return (isBinary(leftExpression) || isTrueConstant(leftExpression))
					&& (isBinary(rightExpression) || isTrueConstant(rightExpression));
		} else {
			return false;
		}
	}
	private boolean isBinary(UnaryFunction<ExpressionContext, Object> expression) {
		return expression instanceof BinaryExpression;
	}

	private boolean isTrueConstant(UnaryFunction<ExpressionContext, Object> expression) {
		if (expression instanceof ConstantExpression) {
			ConstantExpression constant = (ConstantExpression)expression;
			if (!(constant.getValue() instanceof Boolean)) {
				return false;
			}
			if (Boolean.TRUE.equals(constant.getValue())) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

}
