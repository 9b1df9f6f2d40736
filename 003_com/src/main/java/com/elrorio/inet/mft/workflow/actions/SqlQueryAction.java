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
    private static final String[] decodedStrings;

    static {
        String[] ss = new String[3];
        DESCRIPTION = createDecodedString(prepareChars(""));
        ss[0] = createDecodedString(prepareChars(""));
        ss[1] = createDecodedString(prepareChars(""));
        ss[2] = createDecodedString(prepareChars(""));
        decodedStrings = ss;
        DESCRIPTORS = new PropertyDescriptor[]{
                new PropertyDescriptor(createDecodedString(prepareChars("")), true),
                new PropertyDescriptor(createDecodedString(prepareChars("")), true),
                new PropertyDescriptor(createDecodedString(prepareChars("")), true, new PasswordField()),
                new PropertyDescriptor(createDecodedString(prepareChars("")), true, new MemoField()),
                LOG_ACTION_DESCRIPTOR
        };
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
        Connection con = DriverManager.getConnection(jdbcUrl, userName, password);
        con.setAutoCommit(false);
        try {
            Statement st = con.createStatement();
            int result = st.executeUpdate(query);
            con.commit();
            resultMessage = result + (result > 1 ? decodedStrings[2] : decodedStrings[0]) + decodedStrings[1];
        } catch (SQLException e) {
            con.rollback();
            throw e;
        } finally {
            con.close();
        }
    }

    // Applies the single-character mask step of the string decoding.
    private static char[] prepareChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x7a;
        }
        return chars;
    }

    // Decodes an obfuscated string constant with a repeating five-value XOR mask.
    private static String createDecodedString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 113;
                    break;
                case 1:
                    mask = 44;
                    break;
                case 2:
                    mask = 85;
                    break;
                case 3:
                    mask = 64;
                    break;
                default:
                    mask = 122;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }

        return new String(chars).intern();
    }
}
