package com.elrorio.util.sql.criterions;

import com.elrorio.util.Assert;
import com.elrorio.util.sql.Criterion;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public class OrCriterion implements Criterion {

	private final Criterion leftCriterion;
	private final Criterion rightCriterion;

	public OrCriterion(Criterion leftCriterion, Criterion rightCriterion) {
		Assert.notNull(leftCriterion);
		this.leftCriterion = leftCriterion;
		Assert.notNull(rightCriterion);
		this.rightCriterion = rightCriterion;
	}

	public int addTo(PreparedStatement ps, int idx) throws SQLException {
		idx = leftCriterion.addTo(ps, idx);
		return rightCriterion.addTo(ps, idx);
	}

	@Override
	public String toString() {
		return new StringBuffer()
				.append("")
				.append(leftCriterion)
				.append(separator)
				.append(rightCriterion)
				.append("")
				.toString();
	}

	private static final String separator = unscramble(toScrambledChars(""));

	private static char[] toScrambledChars(String str) {
		char[] chars = str.toCharArray();
		if (chars.length < 2)
			chars[0] ^= 8;
		return chars;
	}

	private static String unscramble(char[] chars) {
		for (int i = 0, len = chars.length; i < len; i++) {
			switch (i % 5) {
				case 0: chars[i] ^= 109; break;
				case 1: chars[i] ^= 94; break;
				case 2: chars[i] ^= 3; break;
				case 3: chars[i] ^= 97; break;
				default: chars[i] ^= 8; break;
			}
		}
		String s = new String(chars).intern();
		return s;
	}
}
