package com.elrorio;

public class NegatedCondition extends Condition2 {
	private Condition2 condition;

	public NegatedCondition(Condition2 condition) {
		this.condition = condition;
	}

	@Override
	public boolean evaluate() {
		return !condition.evaluate();
    }
}
