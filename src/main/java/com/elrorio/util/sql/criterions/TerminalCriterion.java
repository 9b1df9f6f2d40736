package com.elrorio.util.sql.criterions;

import com.elrorio.util.Assert;
import com.elrorio.util.sql.Criterion;
import com.elrorio.util.sql.Field;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public abstract class TerminalCriterion implements Criterion {

    protected final Field field;
    protected final Object value;
    public static boolean active;

    protected TerminalCriterion(Field field, Object value) {
        Assert.notNull(field);
        this.field = field;

        Assert.notNull(value);
        this.value = value;
    }

    public int addTo(PreparedStatement preparedStatement, int position) throws SQLException{
        preparedStatement.setObject(position++, value, field.getType());

        return position;
    }

}
