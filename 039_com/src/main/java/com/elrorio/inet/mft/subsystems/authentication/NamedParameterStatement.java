package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.util.Closer;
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

    public NamedParameterStatement(ParameterBinding... bindings) {
        boolean p = ParameterBinding.getGuard() != null;
        this.bindings = new HashMap<>();
        for ( ParameterBinding binding : bindings ) {
            this.bindings.put(binding.name, binding);
            if ( p ) {
                Parameters.setFlag(Parameters.getFlag());
                break;
            }
        }
    }

    public PreparedStatement prepare(Connection conn, String sql) throws SQLException {
        String psql = toPlaceholderSql(sql);
        PreparedStatement stmt = conn.prepareStatement(psql);
        try {
            bindAll(stmt);
        } catch ( SQLException e ) {
            Closer.closeQuietly(stmt);
            throw e;
        }
        if ( !Parameters.getFlag() ) {
            ParameterBinding.setGuard(new Parameters[5]);
        }
        return stmt;
    }

    public CallableStatement prepareCall(Connection conn, String sql) throws SQLException {
        String psql = toPlaceholderSql(sql);
        CallableStatement stmt = conn.prepareCall(psql);
        bindAll(stmt);
        return stmt;
    }

    private String toPlaceholderSql(String sql) {
        clearIndexes();
        String namePattern = buildNamePattern();
        bindIndexes(namePattern, sql);
        return sql.replaceAll(namePattern, "?");
    }

    private void clearIndexes() {
        boolean p = ParameterBinding.getGuard() != null;
        for ( ParameterBinding binding : bindings.values() ) {
            binding.clearIndexes();
            if ( p ) {
                break;
            }
        }
    }

    private String buildNamePattern() {
        StringBuilder pb = new StringBuilder("(");
        boolean p = ParameterBinding.getGuard() != null;
        int count = 0;
        Iterator<ParameterBinding> iterator = bindings.values().iterator();
        while ( true ) {
            if ( iterator.hasNext() ) {
                ParameterBinding binding = iterator.next();
                if ( p ) {
                    break;
                }
                if ( count++ > 0 ) {
                    pb.append("|");
                }
                pb.append(binding.name);
                continue;
            }
            pb.append(")");
            break;
        }
        return pb.toString();
    }

    private void bindIndexes(String namePattern, String sql) {
        Pattern p = Pattern.compile(namePattern);
        Matcher m = p.matcher(sql);
        boolean matchp = ParameterBinding.getGuard() == null;
        int count = 0;
        while ( true ) {
            if ( m.find() ) {
                String name = m.group(1);
                ++count;
                ParameterBinding binding = bindings.get(name);
                if ( binding != null ) {
                    binding.addIndex(count);
                }
                if ( matchp ) {
                    continue;
                }
            }
            break;
        }
    }

    private void bindAll(PreparedStatement stmt) throws SQLException {
        boolean p = ParameterBinding.getGuard() != null;
        for ( ParameterBinding binding : bindings.values() ) {
            binding.bind(stmt);
            if ( p ) {
                break;
            }
        }
    }
}
