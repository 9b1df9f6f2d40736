package com.elrorio.util.keys;

public class AnyMatcher extends Switches {

	public AnyMatcher(String name, int priority) {
		super(name, true, priority);
	}

	public AnyMatcher(String name, boolean required, int priority) {
		super(name, required, priority);
	}

	@Override
	protected boolean accepts(String candidate) {
		return true;
	}

	@Override
	protected String describe() {
		if (getCounter() != 0) {
			if (required) {
				return "<" + name + ">";
			}
		}
		return super.describe();
	}
}
