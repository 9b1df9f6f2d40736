package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventHandler;

/**
 * Event carrying user name and password bytes together with a flag.
 */
public final class AuthenticationEvent extends Message {

    private final boolean flag;
    private final byte[] userBytes;
    private final byte[] passwordBytes;
    private static final String[] strings = {
        unmask(prepareChars("")),
        unmask(prepareChars("")),
        unmask(prepareChars("")),
        unmask(prepareChars("")),
        unmask(prepareChars("")),
        unmask(prepareChars(""))
    };

    /**
     * Creates a new AuthenticationEvent with the given connection, flag, username, and password.
     * @param connection the connection
     * @param flag the flag
     * @param user the username bytes
     * @param password the password bytes
     */
    public AuthenticationEvent(Session connection, boolean flag, byte[] user, byte[] password) {
        super(connection);
        this.flag = flag;
        Assert.notNull(user);
        this.userBytes = user;
        Assert.notNull(password);
        this.passwordBytes = password;
    }

    /**
     * Returns the flag for this event.
     * @return the flag
     */
    public boolean isFlag() {
        return flag;
    }

    /**
     * Returns the username bytes for this event, use getUser if you want the decoded String.
     * @return the username byte array
     */
    public byte[] getUserBytes() {
        return userBytes;
    }

    /**
     * Decodes getUserBytes into a String.
     * @return the decoded user String
     */
    public String getUser() {
        return StringTools.decode(userBytes, strings[0]);
    }

    /**
     * Returns the password bytes for this event, use getPassword if you want the decoded String.
     * @return the password byte array
     */
    public byte[] getPasswordBytes() {
        return passwordBytes;
    }

    /**
     * Decodes getPasswordBytes into a String.
     * @return the decoded password String
     */
    public String getPassword() {
        return StringTools.decode(passwordBytes, strings[0]);
    }

    @Override
    public String getName() {
        return strings[5];
    }

    @Override
    public String getParametersString() {
        // the password is masked so that it never shows up in event descriptions
        return strings[4] + id + strings[3] + flag + strings[2] + getUser() + strings[1] + "***";
    }

    @Override
    protected void accept(EventHandler listener) {
        ((AuthenticationListener)listener).onAuthentication(this);
    }

    private static char[] prepareChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 26;
        }
        return chars;
    }

    private static String unmask(char[] cs) {
        char key;
        for(int i = 0, length = cs.length; i < length; ++i) {
            char[] chars = cs;
            int index = i;
            char ch = chars[index];
            switch(i % 5) {
            case 0: {
                key = 32;
                break;
            }
            case 1: {
                key = 119;
                break;
            }
            case 2: {
                key = 32;
                break;
            }
            case 3: {
                key = 23;
                break;
            }
            default: {
                key = 26;
                break;
            }
            }
            chars[index] = (char) (ch ^ key);
        }
        return new String(cs).intern();
    }
}
