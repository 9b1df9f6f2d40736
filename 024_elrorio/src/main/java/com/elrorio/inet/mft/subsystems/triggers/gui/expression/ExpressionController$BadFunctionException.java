package com.elrorio.inet.mft.subsystems.triggers.gui.expression;

class ExpressionController$BadFunctionException extends Exception {

	private ExpressionController$BadFunctionException(String functionName) {
	    super(functionName);
	}

	ExpressionController$BadFunctionException(String functionName, ExpressionController$AccessTag tag) {
	    this(functionName);
	}

}
