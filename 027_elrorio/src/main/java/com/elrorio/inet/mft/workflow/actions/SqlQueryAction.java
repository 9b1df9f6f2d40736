package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.MemoField;
import com.elrorio.util.reflection.types.PasswordField;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

public class SqlQueryAction extends AbstractAction {

    private static final String DESCRIPTION;
    private static final PropertyDescriptor[] DESCRIPTORS;
    private String jdbcUrl;
    private String userName;
    private String password;
    private String query;

    private static final String[] strings;

    static {
        strings = new String[3];
        strings[0] = xorDecode(toXorChars(""));
        strings[1] = xorDecode(toXorChars(""));
        strings[2] = xorDecode(toXorChars(""));
        DESCRIPTION = xorDecode(toXorChars(""));
        DESCRIPTORS = new PropertyDescriptor[]{
                new PropertyDescriptor(xorDecode(toXorChars("")), true),
                new PropertyDescriptor(xorDecode(toXorChars("")), true),
                new PropertyDescriptor(xorDecode(toXorChars("")), true, new PasswordField()),
                new PropertyDescriptor(xorDecode(toXorChars("")), true, new MemoField()),
                TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
                LOG_ACTION_DESCRIPTOR};
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public String getDescription() {
        return DESCRIPTION;
    }

    public String getJdbcUrl() {
        return jdbcUrl;
    }

    public void setJdbcUrl(String jdbcUrl) {
        Assert.isValidString(jdbcUrl);
        this.jdbcUrl = jdbcUrl;
    }

    public String getUsername() {
        return userName;
    }

    public void setUsername(String userName) {
        Assert.isValidString(userName);
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        Assert.isValidString(password);
        this.password = password;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        Assert.isValidString(query);
        this.query = query;
    }

    @Override
    protected void execute() throws Exception {
        Connection connection = DriverManager.getConnection(jdbcUrl, userName, password);
        connection.setAutoCommit(false);

        try {
            Statement statement = connection.createStatement();
            int recordsAffected = statement.executeUpdate(query);
            connection.commit();
            resultMessage = recordsAffected + (recordsAffected > 1 ? strings[0] : strings[1]) + strings[2];
        } catch (SQLException e) {
            connection.rollback();
            throw e;
        } finally {
            connection.close();
        }
    }

    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if(chars.length < 2) {
            chars[0] = (char)(chars[0] ^ '\\');
        }

        return chars;
    }

    // XOR-decodes a string constant with a five-character key
    private static String xorDecode(char[] chars) {
        for(int i = 0; i < chars.length; i++) {
            char key;
            switch(i % 5) {
                case 0:
                    key = 'F';
                    break;
                case 1:
                    key = 'z';
                    break;
                case 2:
                    key = 'A';
                    break;
                case 3:
                    key = '7';
                    break;
                default:
                    key = '\\';
            }
            chars[i] = (char)(chars[i] ^ key);
        }

        return (new String(chars)).intern();
    }
}
