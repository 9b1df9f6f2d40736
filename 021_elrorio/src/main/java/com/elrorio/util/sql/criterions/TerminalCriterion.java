package com.elrorio.util.sql.criterions;

import com.elrorio.util.Assert;
import com.elrorio.util.sql.Criterion;
import com.elrorio.util.sql.Field;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public abstract class TerminalCriterion implements Criterion {

	protected final Field field;
	protected final Object value;

	// Shared flag; when non-zero the value loops in InCriterion stop after one pass.
	public static int branchFlag;

	protected TerminalCriterion(Field field, Object value) {
		Assert.notNull(field);
		this.field = field;
		Assert.notNull(value);
		this.value = value;
	}

	public int addTo(PreparedStatement ps, int idx) throws SQLException {
		ps.setObject(idx++, value, field.getType());
		return idx;
	}
}
