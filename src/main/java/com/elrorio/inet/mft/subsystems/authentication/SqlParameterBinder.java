package com.elrorio.inet.mft.subsystems.authentication;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SqlParameterBinder {

    private final Map bindings;

    public SqlParameterBinder() {
        bindings = new HashMap();
    }

    public SqlParameterBinder(SqlStatementTemplate[] templates) {
        this();
        boolean flag = SqlStatementTemplate.controlFlag;
        for (int i = 0; i < templates.length; i++) {
            register(templates[i]);
            if (flag) {
                break;
            }
        }
    }

    public void register(SqlStatementTemplate template) {
        bindings.put(template.getSql(), template);
    }

    public void unregister(SqlStatementTemplate template) {
        bindings.remove(template.getSql());
    }

    public PreparedStatement prepareStatement(String sql, Connection connection) throws SQLException {
        String rewrittenSql = rewriteSql(sql);
        PreparedStatement ps = connection.prepareStatement(rewrittenSql);
        bindAll(ps);
        return ps;
    }

    public CallableStatement prepareCall(String sql, Connection connection) throws SQLException {
        String rewrittenSql = rewriteSql(sql);
        CallableStatement cs = connection.prepareCall(rewrittenSql);
        bindAll(cs);
        return cs;
    }

    private String rewriteSql(String sql) {
        clearIndexes();
        String pattern = buildParameterPattern();
        assignIndexes(pattern, sql);
        return sql.replaceAll(pattern, "?");
    }

    private void clearIndexes() {
        boolean flag = SqlStatementTemplate.controlFlag;
        for (Iterator it = bindings.values().iterator(); it.hasNext();) {
            SqlStatementTemplate template = (SqlStatementTemplate) it.next();
            template.clearParameters();
            if (flag) {
                break;
            }
        }
    }

    private String buildParameterPattern() {
        boolean flag = SqlStatementTemplate.controlFlag;
        int i = 0;
        StringBuffer pattern = new StringBuffer("(");
        for (Iterator it = bindings.values().iterator(); it.hasNext();) {
            SqlStatementTemplate template = (SqlStatementTemplate) it.next();
            if (i++ > 0) pattern.append("|");
            pattern.append(template.getSql());
            if (flag) {
                break;
            }
        }
        pattern.append(")");
        return pattern.toString();
    }

    private void assignIndexes(String pattern, String sql) {
        boolean flag = SqlStatementTemplate.controlFlag;
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(sql);
        int i = 0;
        while (m.find()) {
            String param = m.group(1);
            i++;

            SqlStatementTemplate template = (SqlStatementTemplate) bindings.get(param);
            if (template != null) template.addParameter(i);
            if (flag) {
                break;
            }
        }
    }

    private void bindAll(PreparedStatement ps) throws SQLException {
        boolean flag = SqlStatementTemplate.controlFlag;
        for (Iterator it = this.bindings.values().iterator(); it.hasNext();) {
            SqlStatementTemplate template = (SqlStatementTemplate) it.next();
            template.bindParameters(ps);
            if (flag) {
                break;
            }
        }
    }
}
