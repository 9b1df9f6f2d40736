package com.elrorio.util;

public class ConstantEvaluator<T, U> extends Evaluator<T, U> {

	private U value;

	public ConstantEvaluator(U value) {
		this.value = value;
	}

	@Override
	public U evaluate(T t) {
		return value;
	}
}
