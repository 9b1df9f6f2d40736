package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.DBTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.MemoField;
import com.elrorio.util.reflection.types.PasswordField;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

public class SqlQueryAction extends AbstractAction {

    private static final String DESCRIPTION;
    private static final PropertyDescriptor[] DESCRIPTORS;
    private String jdbcUrl;
    private String userName;
    private String password;
    private String query;
    private int affectedRows;
    private static final String[] strings;

    static {
        String[] decoded = new String[4];
        DESCRIPTION = decodeXor(toXorChars(""));
        decoded[0] = decodeXor(toXorChars(""));
        decoded[1] = decodeXor(toXorChars(""));
        decoded[2] = decodeXor(toXorChars(""));
        decoded[3] = decodeXor(toXorChars(""));
        strings = decoded;
        DESCRIPTORS = new PropertyDescriptor[] {
            new PropertyDescriptor(decodeXor(toXorChars("")), new StringField(), true, false),
            new PropertyDescriptor(decodeXor(toXorChars("")), new StringField(), true, false),
            new PropertyDescriptor(decodeXor(toXorChars("")), new PasswordField(), true, false),
            new PropertyDescriptor(decodeXor(toXorChars("")), new MemoField(), true, false),
            TRIGGER_ERROR_MESSAGE_DESCRIPTOR, LOG_ACTION_DESCRIPTOR,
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

    public void setJdbcUrl(String jdbcUrl) {
        Assert.isValidString(jdbcUrl);
        this.jdbcUrl = jdbcUrl;
    }

    public void setUsername(String userName) {
        Assert.isValidString(userName);
        this.userName = userName;
    }

    public void setPassword(String password) {
        Assert.isValidString(password);
        this.password = password;
    }

    public void setQuery(String query) {
        Assert.isValidString(query);
        this.query = query;
    }

    @Override
    protected void execute()
            throws Exception {
        executeSQL();
        setResultMessage();
    }

    protected void executeSQL()
            throws Exception {
        Connection connection = DriverManager.getConnection(jdbcUrl, userName, password);
        connection.setAutoCommit(false);

        Statement statement = null;
        try {
            statement = connection.createStatement();
            affectedRows = statement.executeUpdate(query);

            connection.commit();
        } catch (Exception e) {
            connection.rollback();
            throw e;
        } finally {
            DBTools.close(statement);
            DBTools.close(connection);
        }
    }

    protected void setResultMessage() {
        String affectedStr = affectedRows + (affectedRows > 1 ? strings[2] : strings[1]);
        resultMessage = String.format(strings[0], affectedStr);
    }

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2)
            chars[0] = (char) (((int) chars[0]) ^ 0x21);
        return chars;
    }

    // Reverses the XOR obfuscation of the string constants.
    private static String decodeXor(char[] encoded) {
        for (int i = 0 , len = encoded.length; i < len; ++i)
            encoded[i] = (char) (encoded[i] ^ (i % 5 == 0 ? 0x3D : i % 5 == 1 ? 'p' : i % 5 == 2 ? 'B' : i % 5 == 3 ? 'R' : '!'));
        return new String(encoded).intern();
    }

}
