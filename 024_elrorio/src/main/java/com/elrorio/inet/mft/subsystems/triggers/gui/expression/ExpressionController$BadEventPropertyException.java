package com.elrorio.inet.mft.subsystems.triggers.gui.expression;

class ExpressionController$BadEventPropertyException extends Exception {

	private ExpressionController$BadEventPropertyException(String propertyName) {
	    super(propertyName);
	}

	ExpressionController$BadEventPropertyException(String propertyName, ExpressionController$AccessTag tag) {
	    this(propertyName);
	}

}
