package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.util.JdbcUtils;
import com.elrorio.util.Parameters;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NamedParameterBinder {

    private final Map<String, NamedParameter> statementsByName;

    public NamedParameterBinder(NamedParameter... statements) {
        boolean flag = NamedParameter.isFlagUnset();
        statementsByName = new HashMap<>();

        for (NamedParameter statement : statements) {
            statementsByName.put(statement.name, statement);
            if (!flag) {
                Parameters.setFlags(new String[2]);
                break;
            }
        }
    }

    public PreparedStatement prepareStatement(Connection connection,
                                              String sql) throws SQLException {
        boolean flag = NamedParameter.getFlag();
        PreparedStatement ps = connection.prepareStatement(toJdbcSql(sql));

        try {
            bindAll(ps);
        } catch (SQLException e) {
            JdbcUtils.closeQuietly(ps);
            throw e;
        }

        if (Parameters.getFlags() != null) {
            NamedParameter.setFlag(!flag);
        }

        return ps;
    }

    public CallableStatement prepareCall(Connection connection, String sql) throws SQLException {
        CallableStatement c = connection.prepareCall(toJdbcSql(sql));

        bindAll(c);

        return c;
    }

    private String toJdbcSql(String sql) {
        clearAllIndices();
        String namePattern = buildNamePattern();
        recordIndices(namePattern, sql);
        return sql.replaceAll(namePattern, "?");
    }

    private void clearAllIndices() {
        boolean flag = NamedParameter.isFlagUnset();

        for (NamedParameter statement : statementsByName.values()) {
            statement.clearIndices();
            if (!flag)
                break;
        }
    }

    private String buildNamePattern() {
        StringBuilder sb = new StringBuilder("(");

        int count = 0;
        boolean flag = NamedParameter.getFlag();

        for (NamedParameter statement : statementsByName.values()) {
            if (flag)
                return sb.toString();
            if (count++ > 0) {
                sb.append("|");
            }
            sb.append(statement.name);
            if (!flag)
                continue;
        }
        sb.append(")");

        return sb.toString();
    }

    private void recordIndices(String namePattern, String sql) {
        Pattern p = Pattern.compile(namePattern);
        Matcher m = p.matcher(sql);
        boolean flag = NamedParameter.isFlagUnset();

        int index = 0;
        while (m.find()) {
            String name = m.group(1);
            index++;
            NamedParameter statement = statementsByName.get(name);
            if (statement != null) {
                statement.addIndex(index);
            }
            if (!flag)
                break;
        }
    }

    private void bindAll(PreparedStatement ps) throws SQLException {
        boolean flag = NamedParameter.getFlag();

        for (NamedParameter statement : statementsByName.values()) {
            statement.bindAll(ps);
            if (flag)
                break;
        }
    }

}
