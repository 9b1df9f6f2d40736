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
    private static final String DESCRIPTION = xorToString(toCharBuffer(""));
    private static final PropertyDescriptor[] DESCRIPTORS;
    private String jdbcUrl;
    private String userName;
    private String password;
    private String query;
    private static final String[] strings = new String[]{xorToString(toCharBuffer("")), xorToString(toCharBuffer("")), xorToString(toCharBuffer(""))};

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    @Override
    public String getDescription() {
        return DESCRIPTION;
    }

    public String getJdbcUrl() {
        return this.jdbcUrl;
    }

    public void setJdbcUrl(String jdbcUrl) {
        Assert.isValidString(jdbcUrl);
        this.jdbcUrl = jdbcUrl;
    }

    public String getUsername() {
        return this.userName;
    }

    public void setUsername(String userName) {
        Assert.isValidString(userName);
        this.userName = userName;
    }

    public String getPassword() {
        return this.password;
    }

    public void setPassword(String password) {
        Assert.isValidString(password);
        this.password = password;
    }

    public String getQuery() {
        return this.query;
    }

    public void setQuery(String query) {
        Assert.isValidString(query);
        this.query = query;
    }

    @Override
    protected void execute()
            throws Exception {
        int n;
        Connection connection = DriverManager.getConnection(this.jdbcUrl, this.userName, this.password);
        connection.setAutoCommit(false);
        try {
            Statement statement = connection.createStatement();
            n = statement.executeUpdate(this.query);
            connection.commit();
            this.resultMessage = n + (n > 1 ? strings[1] : strings[0]) + strings[2];
        }
        catch (SQLException e) {
            connection.rollback();
            throw e;
        }
        finally {
            connection.close();
        }
    }

    private static char[] toCharBuffer(String string2) {
        char[] cArray = string2.toCharArray();
        if (cArray.length < 2) {
            cArray[0] = (char) (cArray[0] ^ 0x7B);
        }
        return cArray;
    }

    // Decodes an obfuscated string constant.
    private static String xorToString(char[] cArray) {
        int n = cArray.length;
        int n2 = 0;
        while (n > n2) {
            cArray[n2] = (char) (cArray[n2] ^ switch (n2 % 5) {
                case 0 -> 'E';
                case 1 -> '\u0002';
                case 2 -> '~';
                case 3 -> '\u0007';
                default -> '{';
            });
            ++n2;
            n = cArray.length;
        }
        return new String(cArray).intern();
    }

    static {
        DESCRIPTORS = new PropertyDescriptor[]{new PropertyDescriptor(xorToString(toCharBuffer("")), true), new PropertyDescriptor(xorToString(toCharBuffer("")), true), new PropertyDescriptor(xorToString(toCharBuffer("")), true, new PasswordField()), new PropertyDescriptor(xorToString(toCharBuffer("")), true, new MemoField()), LOG_ACTION_DESCRIPTOR};
    }
}
