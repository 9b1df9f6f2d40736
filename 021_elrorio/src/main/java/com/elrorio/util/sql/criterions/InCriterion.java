package com.elrorio.util.sql.criterions;

import com.elrorio.util.Assert;
import com.elrorio.util.event.Event;
import com.elrorio.util.sql.Criterion;
import com.elrorio.util.sql.Field;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public class InCriterion implements Criterion {

	private final Field field;
	private final Object[] values;

	public InCriterion(Field field, Object[] values) {
		Assert.notNull(field);
		this.field = field;
		Assert.notNull(values);
		this.values = values;
	}

	public int addTo(PreparedStatement ps, int idx) throws SQLException {
		int branchFlag = TerminalCriterion.branchFlag;
		for (int i = 0; i < values.length; i++) {
			ps.setObject(idx++, values[i], field.getType());
			if (branchFlag != 0) {
				break;
			}
		}
		return idx;
	}

	@Override
	public String toString() {
		int branchFlag = TerminalCriterion.branchFlag;
		StringBuffer sb = new StringBuffer(field.getName());
		sb.append(textParts[1]);
		for (int i = 0; i < values.length; i++) {
			if (i > 0) sb.append(textParts[0]);
			sb.append("");
			if (branchFlag != 0) {
				Event.branchFlag++;
				break;
			}
		}
		sb.append("");
		return sb.toString();
	}

	private static final String[] textParts = new String[]{
			unscramble(toScrambledChars("")),
			unscramble(toScrambledChars(""))
	};

	private static char[] toScrambledChars(String str) {
		char[] chars = str.toCharArray();
		if (chars.length < 2)
			chars[0] ^= 1;
		return chars;
	}

	private static String unscramble(char[] chars) {
		for (int i = 0, len = chars.length; i < len; i++) {
			switch (i % 5) {
				case 0: chars[i] ^= 67; break;
				case 1: chars[i] ^= 29; break;
				case 2: chars[i] ^= 15; break;
				case 3: chars[i] ^= 21; break;
				default: chars[i] ^= 1; break;
			}
		}
		String s = new String(chars).intern();
		return s;
	}
}
