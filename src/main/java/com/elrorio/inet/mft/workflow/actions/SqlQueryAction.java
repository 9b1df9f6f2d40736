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

/**
 * Action wrapper which allows you to execute SQL commands.
 */
public class SqlQueryAction extends AbstractAction {
    private static final String DESCRIPTION;
    private static final PropertyDescriptor[] DESCRIPTORS;
    private String jdbcUrl;
    private String userName;
    private String password;
    private String query;

    private static final String[] strings;

    static {
        strings = new String[] {
                decode(toChars("")),
                decode(toChars("")),
                decode(toChars("")),
                decode(toChars(""))
        };

        DESCRIPTION = decode(toChars(""));

        DESCRIPTORS = new PropertyDescriptor[] {
                new PropertyDescriptor(decode(toChars("")), true),
                new PropertyDescriptor(decode(toChars("")), true),
                new PropertyDescriptor(decode(toChars("")), true, new PasswordField()),
                new PropertyDescriptor(decode(toChars("")), true, new MemoField()),
                TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
                LOG_ACTION_DESCRIPTOR
        };
    }

    public SqlQueryAction() {
        super(strings[3]);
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

    /**
     * <p>
     * Sets JDBC URL, e.g. <tt>jdbc:postgresql://localhost:5432/database</tt> to use for communications with any database.
     * </p>
     */
    public void setJdbcUrl(String jdbcUrl) {
        Assert.isValidString(jdbcUrl);
        this.jdbcUrl = jdbcUrl;
    }

    public String getUsername() {
        return userName;
    }

    /**
     * <p>
     * User name to use to connect the JDBC URL.
     * </p>
     */
    public void setUsername(String userName) {
        Assert.isValidString(userName);
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    /**
     * <p>
     * Password to use to connect the JDBC URL with user name.
     * </p>
     */
    public void setPassword(String password) {
        Assert.isValidString(password);
        this.password = password;
    }

    public String getQuery() {
        return query;
    }

    /**
     * <p>
     * SQL statement which will be executed via Statement method <code>executeUpdate (String sql)</code>.
     *
     * SQL statements which return a result set will not work.
     * </p>
     */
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
            int rowsAffected = statement.executeUpdate(query);
            connection.commit();
            resultMessage = rowsAffected + (rowsAffected > 1 ? strings[0] : strings[2]) + strings[1];
        } catch (SQLException e) {
            connection.rollback();
            throw e;
        } finally {
            connection.close();
        }
    }

    // Prepares an encoded string literal for decoding.
    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x36;
        }
        return chars;
    }

    // Decodes an encoded string literal with a repeating five-value key.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 80;
                    break;
                case 1:
                    key = 123;
                    break;
                case 2:
                    key = 32;
                    break;
                case 3:
                    key = 21;
                    break;
                default:
                    key = 54;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
