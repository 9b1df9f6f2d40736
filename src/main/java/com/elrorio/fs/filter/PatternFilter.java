package com.elrorio.fs.filter;

import java.util.regex.Pattern;

public class PatternFilter implements NameFilter {
	private final Pattern pattern;

	public PatternFilter(Pattern pattern) {
		this.pattern = pattern;
	}

	public boolean matches(String value) {
		return pattern.matcher(value).matches();
	}

	private static final String label = "".intern();

	@Override
	public String toString() {
		return label + pattern + '}';
	}
}
