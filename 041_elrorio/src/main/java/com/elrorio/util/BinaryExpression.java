package com.elrorio.util;

@ApplicationMarker
public class BinaryExpression extends ResourceFilter<ExpressionContext, Object> {

	private ResourceFilter<ExpressionContext, Object> leftExpression;

	private ResourceFilter<ExpressionContext, Object> rightExpression;

	private BinaryOperator<Object, Object, Object> operator;

	public BinaryExpression(ResourceFilter<ExpressionContext, Object> leftExpression, BinaryOperator<Object, Object, Object> operator, ResourceFilter<ExpressionContext, Object> rightExpression) {
		setLeftExpression(leftExpression);
		setOperator(operator);
		setRightExpression(rightExpression);
	}

	public BinaryExpression() {
		this(new NullExpression(), new NullOperator(), new NullExpression());
	}

	public ResourceFilter<ExpressionContext, Object> getLeftExpression() {
		return leftExpression;
	}

	public void setLeftExpression(ResourceFilter<ExpressionContext, Object> leftExpression) {
		Checks.requireNonNull(leftExpression);
		this.leftExpression = leftExpression;
	}

	public ResourceFilter<ExpressionContext, Object> getRightExpression() {
		return rightExpression;
	}

	public void setRightExpression(ResourceFilter<ExpressionContext, Object> rightExpression) {
		Checks.requireNonNull(rightExpression);
		this.rightExpression = rightExpression;
	}

	public BinaryOperator<Object, Object, Object> getOperator() {
		return operator;
	}

	public void setOperator(BinaryOperator<Object, Object, Object> operator) {
		Checks.requireNonNull(operator);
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
		Marker[] markers = ExpressionContext.markers();
		String text = "(" + leftExpression + " " + operator + " " + rightExpression + ")";
		if (markers != null) {
			Marker.update(new String[4]);
		}
		return text;
	}
}
