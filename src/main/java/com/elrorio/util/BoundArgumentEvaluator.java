package com.elrorio.util;

public class BoundArgumentEvaluator<V, R> extends Evaluator<Evaluator<V, R>, R> {

	private V argument;

	public BoundArgumentEvaluator(V argument) {
		this.argument = argument;
	}

	@Override
	public R evaluate(Evaluator<V, R> evaluator) {
		return evaluator.evaluate(argument);
	}
}
