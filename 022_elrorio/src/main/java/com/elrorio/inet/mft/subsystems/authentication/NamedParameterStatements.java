package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.util.ResourceCloser;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NamedParameterStatements {

    private final Map<String, NamedParameter> parameters = new HashMap<String, NamedParameter>();

    public NamedParameterStatements(NamedParameter... params) {
        for (NamedParameter param : params) {
            parameters.put(param.name, param);
        }
    }

    public PreparedStatement prepareStatement(Connection connection, String sql) throws SQLException {
        sql = replaceNamedParameters(sql);
        PreparedStatement statement = connection.prepareStatement(sql);
        try {
            bindParameters(statement);
        } catch (SQLException e) {
            ResourceCloser.close(statement);
            throw e;
        }
        return statement;
    }

    public CallableStatement prepareCall(Connection connection, String sql) throws SQLException {
        sql = replaceNamedParameters(sql);
        CallableStatement statement = connection.prepareCall(sql);
        bindParameters(statement);
        return statement;
    }

    private String replaceNamedParameters(String sql) {
        clearPositions();
        String regex = buildPattern();
        recordPositions(regex, sql);
        return sql.replaceAll(regex, "?");
    }

    private void clearPositions() {
        for (NamedParameter parameter : parameters.values()) {
            parameter.clearPositions();
        }
    }

    private String buildPattern() {
        StringBuilder buffer = new StringBuilder();
        buffer.append("(");
        int count = 0;

        for (NamedParameter parameter : parameters.values()) {
            if (count++ > 0) {
                buffer.append("|");
            }

            buffer.append(parameter.name);
        }
        buffer.append(")");
        return buffer.toString();
    }

    private void recordPositions(String regex, String sql) {
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(sql);

        int position = 0;
        while (matcher.find()) {
            String key = matcher.group(1);
            position++;
            NamedParameter namedParameter = parameters.get(key);

            if (namedParameter != null) {
                namedParameter.addPosition(position);
            }
        }
    }

    private void bindParameters(PreparedStatement statement) throws SQLException {
        for (NamedParameter namedParameter : parameters.values()) {
            namedParameter.bind(statement);
        }
    }
}
