package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.util.CloseUtils;
import com.elrorio.util.Parameters;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NamedParameterStatement {

    private final Map<String, ParameterBinding> bindings;

    public NamedParameterStatement(ParameterBinding... parameterBindings) {
        Parameters[] flags = ParameterBinding.getParameters();
        bindings = new HashMap<>();

        for (ParameterBinding parameterBinding : parameterBindings) {
            ParameterBinding binding = parameterBinding;
            bindings.put(binding.name, binding);
            if (flags == null) {
                Parameters.setFlags(new String[3]);
                break;
            }
        }

    }

    public PreparedStatement prepare(Connection connection, String sql) throws SQLException {
        String jdbcSql = toJdbcSql(sql);
        Parameters[] flags = ParameterBinding.getParameters();
        PreparedStatement statement = connection.prepareStatement(jdbcSql);

        try {
            bindAll(statement);
        } catch (SQLException sqlException) {
            CloseUtils.closeQuietly(statement);
            throw sqlException;
        }

        if((Parameters.getFlags() == null)) {
            ParameterBinding.setParameters(new Parameters[2]);
        }

        return statement;
    }

    public CallableStatement prepareCall(Connection connection, String sql) throws SQLException {
        CallableStatement callableStatement = connection.prepareCall(toJdbcSql(sql));
        bindAll(callableStatement);
        return callableStatement;
    }

    private String toJdbcSql(String sql) {
        clearBindings();
        String sqlPattern = buildParameterPattern();
        recordIndices(sqlPattern, sql);
        return sql.replaceAll(sqlPattern, "?");
    }

    private void clearBindings() {
        Parameters[] flags = ParameterBinding.getParameters();

        for (ParameterBinding binding : bindings.values()) {
            binding.clearPositions();
            if (flags == null) {
                break;
            }
        }

    }

    private String buildParameterPattern() {
        StringBuilder bld = new StringBuilder();
        bld.append("(");
        int i = 0;
        Parameters[] flags = ParameterBinding.getParameters();
        Iterator iter = bindings.values().iterator();

        while(iter.hasNext()) {
            ParameterBinding binding = (ParameterBinding)iter.next();
            if (flags == null) {
                return bld.toString();
            }

            if (i++ > 0) {
                bld.append("|");
            }

            bld.append(binding.name);
            if (flags != null) {
                continue;
            }
            break;
        }

        bld.append(")");
        return bld.toString();
    }

    private void recordIndices(String sqlPattern, String sql) {
        Pattern pattern = Pattern.compile(sqlPattern);
        Matcher matcher = pattern.matcher(sql);
        int k = 0;
        Parameters[] flags = ParameterBinding.getParameters();

        while(matcher.find()) {
            String name = matcher.group(1);
            ++k;
            ParameterBinding binding = bindings.get(name);
            if (binding != null) {
                binding.addPosition(k);
            }
            if (flags == null) {
                break;
            }
        }

    }

    private void bindAll(PreparedStatement preparedStatement) throws SQLException {
        Parameters[] flags = ParameterBinding.getParameters();

        for (ParameterBinding binding : bindings.values()) {
            binding.bind(preparedStatement);
            if (flags == null) {
                break;
            }
        }
    }

}
