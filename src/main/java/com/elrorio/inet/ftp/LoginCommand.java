package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.codec.Command;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

/**
 * <p> Command carrying a username and a password.
 */
public final class LoginCommand extends Command {
    private final String password;
    private final String username;
    private static final String[] decodedStrings;

    static {
        decodedStrings = (new String[] { xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")) });
    }

    private static String xorDecode(char[] stackLocal) {
        for (int i = 0, n = stackLocal.length; i < n; i++) {
            stackLocal[i] = (char) (stackLocal[i] ^ (i % 5 == 0 ? '\u0004' : (i % 5 == 1 ? 'Q' : (i % 5 == 2 ? ';' : (i % 5 == 3 ? 'l' : '\u0006')))));
        }

        return (new String(stackLocal)).intern();
    }

    private static char[] toXorChars(String stringVal) {
        char[] charArray = stringVal.toCharArray();

        if (charArray.length < 2) {
            charArray[0] = (char) (charArray[0] ^ '\u0006');
        }

        return charArray;
    }

    /**
     * <p> Creates a new LoginCommand with the specified supplied context, username and password.
     *
     * @param connectContext contains the connection context and session-specific attributes.
     * @param username       the FTP login username.
     * @param password       the FTP login password.
     */
    public LoginCommand(ConnectionContext connectContext, String username, String password) {
        super(connectContext);
        Assert.notNull(password);
        this.password = password;
        Assert.notNull(username);
        this.username = username;
    }

    /**
     * <p> Creates new LoginCommand with the specified connect context and user name.  The password is pre-set to an empty string.
     *
     * @param connectContext contains the connection context and session-specific attributes.
     * @param username       the FTP login username.
     */
    public LoginCommand(ConnectionContext connectContext, String username) {
        this(connectContext, username, "");
    }

    /**
     * <p> Returns the configured password.
     *
     * @return the configured password.
     */
    public String getPassword() {
        return password;
    }

    /**
     * <p> Returns the configured username.
     *
     * @return the configured username.
     */
    public String getUsername() {
        return username;
    }

    /**
     * <p> Returns the login command name.
     *
     * @return the login command name.
     */
    @Override
    public String getName() {
        return decodedStrings[2];
    }

    /**
     * <p> Returns the parameter string built from the password and the username.
     *
     * @return the parameter string built from the password and the username.
     *
     * @see Command#getParametersString() inherited from Command
     */
    @Override
    public String getParametersString() {
        return (new StringBuilder()).append(decodedStrings[0]).append(password).append(decodedStrings[1]).append(username).toString();
    }

    /**
     * <p> Dispatches this Command to the appropriate handler based on its type.
     *
     * @param commandVisitor the command visitor.
     */
    @Override
    protected void accept(EventHandler commandVisitor) {
        ((EventBindable) commandVisitor).visit(this);
    }
}
