/*
 * Matches a key against a fixed list of accepted spellings, and the first spelling serves as the
 * key's name. Equality and hashing extend those of Switches with the list, and describe() joins
 * the spellings with SEPARATOR.
 */
package com.elrorio.util.keys;

import java.util.Arrays;
import java.util.List;

public class ListMatcher extends Switches {

	protected static final String SEPARATOR = "|";
	private List items;

	public ListMatcher(String items[], boolean required, int priority) {
		// items needs at least one element, because items[0] becomes the name.
		super(items[0], required, priority);
		// Arrays.asList is backed by the caller's array, so later writes to that array change what
		// the key accepts.
		this.items = Arrays.asList(items);
	}

	public String[] getItems() {
		return (String[]) items.toArray(new String[items.size()]);
	}

	@Override
	public boolean equals(Object obj) {
		int guard = getGuard();
		Object target = this;
		if (guard == 0) {
			if (this == obj) {
				return true;
			}
			target = obj;
		}
		if (target != null) {
			ListMatcher that = this;
			if (guard == 0) {
				if (getClass() != obj.getClass()) {
					return false;
				}
			}
			if (guard == 0) {
				if (!super.equals(obj)) {
					return false;
				}
				that = (ListMatcher) obj;
			}
			return items.equals(that.items);
		}
		return false;
	}

	@Override
	public int hashCode() {
		int result = super.hashCode();
		result = 31 * result + items.hashCode();
		return result;
	}

	@Override
	protected boolean accepts(String candidate) {
		// An exact, case-sensitive membership test, so the name itself, being items[0], is always
		// accepted.
		return items.contains(candidate);
	}

	@Override
	protected String describe() {
		StringBuffer s = new StringBuffer();
		int guard = getGuard();
		// For example, items {"-v", "--verbose"} give "-v|--verbose"; when getGuard() is nonzero,
		// only the first item is written.
		for (int i = 0, l = items.size(); i < l; i++) {
			if (i > 0) {
				s.append(SEPARATOR);
			}
			s.append(items.get(i));
			if (guard != 0) {
				break;
			}
		}

		return s.toString();
	}
}
