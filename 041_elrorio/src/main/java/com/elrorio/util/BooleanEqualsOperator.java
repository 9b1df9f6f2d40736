package com.elrorio.util;

@ApplicationMarker
public final class BooleanEqualsOperator extends BinaryOperator<Object, Object, Object> {

	@Override
	public Object evaluate(Object left, Object right) {
        if (left == null || right == null) {
            return Boolean.FALSE;
        }
		boolean leftValue = (Boolean) left;
		boolean rightValue = (Boolean) right;
        return leftValue == rightValue ? Boolean.TRUE : Boolean.FALSE;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o != null && getClass() == o.getClass()) {
			return true;
		}
		return false;
	}

	@Override
	public String toString() {
		return "=";
	}
}
