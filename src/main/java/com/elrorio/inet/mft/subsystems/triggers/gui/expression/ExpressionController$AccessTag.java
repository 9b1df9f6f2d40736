package com.elrorio.inet.mft.subsystems.triggers.gui.expression;

// Tag type for the package-level constructors of the exception classes.
class ExpressionController$AccessTag {
}
