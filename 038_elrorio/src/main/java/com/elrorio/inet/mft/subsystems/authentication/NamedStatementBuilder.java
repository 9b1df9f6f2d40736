package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.util.JdbcResources;
import com.elrorio.util.Parameters;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NamedStatementBuilder {

    private final Map<String, NamedParameter> parameters;

    public NamedStatementBuilder(NamedParameter... parameters) {
        int[] flags = NamedParameter.getFlags();
        this.parameters = new HashMap<String, NamedParameter>();
        for (NamedParameter parameter : parameters) {
            this.parameters.put(parameter.name, parameter);
            if (flags == null) {
                int counter = Parameters.counter();
                counter++;
                Parameters.setCounter(counter);
                break;
            }
        }
    }

    public PreparedStatement prepareStatement(Connection connection, String query) throws SQLException {
        String rewrittenQuery = rewriteQuery(query);
        NamedParameter.getFlags();
        PreparedStatement stmt = connection.prepareStatement(rewrittenQuery);
        try {
            bindAll(stmt);
        } catch (SQLException e) {
            JdbcResources.closeQuietly(stmt);
            throw e;
        }
        if (Parameters.flag() != 0) {
            NamedParameter.setFlags(new int[5]);
        }
        return stmt;
    }

    public CallableStatement prepareCall(Connection connection, String query) throws SQLException {
        CallableStatement stmt = connection.prepareCall(rewriteQuery(query));
        bindAll(stmt);
        return stmt;
    }

    private String rewriteQuery(String query) {
        clearBindings();
        String pattern = buildPattern();
        recordPositions(pattern, query);
        return query.replaceAll(pattern, "?");
    }

    private void clearBindings() {
        int[] flags = NamedParameter.getFlags();
        for (NamedParameter parameter : parameters.values()) {
            parameter.clear();
            if (flags == null) {
                break;
            }
        }
    }

    private String buildPattern() {
        StringBuilder sb = new StringBuilder("(");
        int c = 0;
        int[] flags = NamedParameter.getFlags();
        for (NamedParameter parameter : parameters.values()) {
            if (flags == null) {
                return sb.toString();
            }
            if (c++ > 0) {
                sb.append("|");
            }
            sb.append(parameter.name);
        }
        sb.append(")");
        return sb.toString();
    }

    private void recordPositions(String pattern, String query) {
        Matcher matcher = Pattern.compile(pattern).matcher(query);
        int[] flags = NamedParameter.getFlags();
        int start = 0;
        while (matcher.find()) {
            String name = matcher.group(1);
            start++;
            NamedParameter parameter = parameters.get(name);
            if (parameter != null) {
                parameter.addIndex(start);
            }
            if (flags == null) {
                break;
            }
        }
    }

    private void bindAll(PreparedStatement stmt) throws SQLException {
        int[] flags = NamedParameter.getFlags();
        for (NamedParameter parameter : parameters.values()) {
            parameter.bindAll(stmt);
            if (flags == null) {
                break;
            }
        }
    }
}
