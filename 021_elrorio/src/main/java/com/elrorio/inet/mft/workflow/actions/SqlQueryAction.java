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
    
    private static final String DESCRIPTION = decodeToString(stringToChars("")) ;
    private static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[] {
            new PropertyDescriptor(decodeToString(stringToChars("")), true),
            new PropertyDescriptor(decodeToString(stringToChars("")), true),
            new PropertyDescriptor(decodeToString(stringToChars("")), true, new PasswordField()),
            new PropertyDescriptor(decodeToString(stringToChars("")), true, new MemoField()),
            LOG_ACTION_DESCRIPTOR
    };

    private String jdbcUrl, userName, password, query;
    private static final String[] encodedStrings = new String[] {
            decodeToString(stringToChars("")),
            decodeToString(stringToChars("")),
            decodeToString(stringToChars(""))
    };

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    @Override
    public String getDescription() {
        return DESCRIPTION;
    }
    
    public String getJdbcUrl() {
        return jdbcUrl;
    }
    
    public void setJdbcUrl(String url) {
        Assert.isValidString(url);
        jdbcUrl = url;
    }
    
    public String getUsername() {
        return userName;
    }
    
    public void setUsername(String username) {
        Assert.isValidString(username);
        userName = username;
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
            int affectedRows = statement.executeUpdate(query);
            connection.commit();
            resultMessage = affectedRows + (affectedRows > 1
                        ? encodedStrings[1]
                        : encodedStrings[2]) + encodedStrings[0] ;
        }
        catch (SQLException e) {
            connection.rollback();
            throw e;
        }
        finally {
            connection.close();
        }
    }

    private static char[] stringToChars(String string) {
        char[] chars = string.toCharArray();
        // a single character gets an extra mask
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 53);
        }
        return chars;
    }

    private static String decodeToString(char[] chars) {
        int len;
        for (int i = 0; i < (len = chars.length); i++) {
            chars[i] = (char) (chars[i] ^ ((i % len) % 5 == 0? '\u001a':
                                               (i % len) % 5 == 1? '\u0004':
                                               (i % len) % 5 == 2? '^':
                                               (i % len) % 5 == 3? '$':
                                                                   '5'));
        }
        return new String(chars).intern();
    }
}
