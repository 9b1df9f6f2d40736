package com.elrorio.util.sql.criterions;

import com.elrorio.util.Assert;
import com.elrorio.util.event.Event;
import com.elrorio.util.sql.Criterion;
import com.elrorio.util.sql.Field;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public class BetweenCriterion implements Criterion {

	private final Field field;
	private final Object lowerBound;
	private final Object upperBound;

	public BetweenCriterion(Field field, Object lowerBound, Object upperBound) {
		int branchFlag = TerminalCriterion.branchFlag;
		Assert.notNull(field);
		this.field = field;
		Assert.notNull(lowerBound);
		this.lowerBound = lowerBound;
		Assert.notNull(upperBound);
		this.upperBound = upperBound;
		if (Event.branchFlag != 0) {
			branchFlag++;
			TerminalCriterion.branchFlag = branchFlag;
		}
	}

	public int addTo(PreparedStatement ps, int idx) throws SQLException {
		ps.setObject(idx++, lowerBound);
		ps.setObject(idx++, upperBound);
		return idx;
	}

	@Override
	public String toString() {
		return field.getName() + suffix;
	}

	private static final String suffix = unscramble(toScrambledChars(""));

	private static char[] toScrambledChars(String str) {
		char[] chars = str.toCharArray();
		if (chars.length < 2)
			chars[0] ^= 96;
		return chars;
	}

	private static String unscramble(char[] chars) {
		for (int i = 0, len = chars.length; i < len; i++) {
			switch (i % 5) {
				case 0: chars[i] ^= 92; break;
				case 1: chars[i] ^= 117; break;
				case 2: chars[i] ^= 69; break;
				case 3: chars[i] ^= 86; break;
				default: chars[i] ^= 96; break;
			}
		}
		String s = new String(chars).intern();
		return s;
	}
}
