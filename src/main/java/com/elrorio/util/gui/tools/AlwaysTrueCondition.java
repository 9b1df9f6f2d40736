package com.elrorio.util.gui.tools;

public class AlwaysTrueCondition implements Condition {
	@Override
	public boolean evaluate() {
		return true;
	}
}
