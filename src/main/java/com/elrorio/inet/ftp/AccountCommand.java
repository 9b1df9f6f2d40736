package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.command.Command;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

/**
 * This command represents a remote account.
 */
public final class AccountCommand extends Command {

    public static final String blankOne = "";
    public static final String blankTwo = "";
    public static final String blankThree = "";
    public static final String blankFour = "";

    private final String account;
    private final String password;

    /**
     * Constructs an account command.  <code>account</code> must be a valid, non-empty string; it is
     * stored in upper case.
     *
     * @param context  the connection context from which the command is received.
     * @param account  the account associated with the command.
     * @param password the password associated with the command.
     */
    public AccountCommand(ConnectionContext context, String account, String password) {
        super(context);
        Assert.isValidString(account);
        this.account = account.toUpperCase();
        Assert.notNull(password);
        this.password = password;
    }

    /**
     * Returns the account associated with the command.
     *
     * @return account forwith the command is associated.
     */
    public String getAccount() {
        return account;
    }

    /**
     * Returns the password associated with the command.
     *
     * @return password forwith the command is associated.
     */
    public String getPassword() {
        return password;
    }

    /**
     * Returns the command name.
     *
     * @return the command name.
     */
    @Override
    public String getName() {
        return strings[0];
    }

    /**
     * Returns the command parameters as a string.
     *
     * @return account and password strings.
     */
    @Override
    public String getParametersString() {
        return strings[2] + account + strings[1] + password;
    }

    /**
     * Accepts am account handler.
     *
     * @param handler account handler.
     */
    @Override
    protected void accept(EventHandler handler) {
        ((AccountHandler) handler).handle(this);
    }

    private static final String[] strings = new String[] {
        unscramble(scrambleChars("")),
        unscramble(scrambleChars("")),
        unscramble(scrambleChars(""))
    };

    // Decodes an obfuscated string literal.
    private static char[] scrambleChars(String str) {
        char[] c = str.toCharArray();
        if (c.length < 2) c[0] ^= 0x68;
        return c;
    }

    private static String unscramble(char[] chars) {
        char[] c = chars;
        for (int i = 0, n = c.length; i < n; i++)
            c[i] ^= (i % 5) == 0
                    ? 0x76
                    : (i % 5) == 1
                    ? 0x49
                    : (i % 5) == 2
                    ? 0x64
                    : (i % 5) == 3
                    ? 0x41
                    : 0x68;
        return new String(c).intern();
    }
}
