package com.elrorio.inet.mft.transport.events;

import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Resources;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.net.TransportAddress;

public class CommandReceivedEvent extends AbstractTransportEvent {

    private final String sessionid;

    private final Account account;

    private final String command;

    private final String parameters;

    private static final String[] helpPath = new String[] {
            unscramble(scrambleChars("")),
            unscramble(scrambleChars("")),
            unscramble(scrambleChars("")),
            unscramble(scrambleChars("")),
            unscramble(scrambleChars(""))
    };

    public static Resources getHelp() {
        return new Resources(helpPath[0]);
    }

    /**
     * Builds a new instance of {@link CommandReceivedEvent} for the given command and sessionid.
     * @param context see {@link com.elrorio.util.event.Event#getContext() Event.getContext()}
     * @param localAddress the address of the local side of the socket.
     * @param remoteAddress the address of the remote side of the socket.
     * @param sessionid id of the current client session.
     * @param account account associated with the session that triggered the event.
     * @param command received command
     * @param parameters received parameters
     */
    public CommandReceivedEvent(EventContext context, TransportAddress localAddress, TransportAddress remoteAddress, String sessionid, Account account, String command, String parameters) {
        super(context,localAddress,remoteAddress);
        this.sessionid = sessionid;
        this.account = account;
        this.command = command;
        this.parameters = parameters;
    }

    /**
     * Gets the id of the current client session.
     *
     * @return the session id.
     */
    public String getSessionid() {
        return sessionid;
    }

    /**
     * Gets the username (login) associated with the client session that triggered the event.
     *
     * @return the login, or an empty string if there is no account.
     * @see Account#getLogin()
     */
    public String getUsername() {
        return (account != null) ? account.getLogin() : "";
    }

    /**
     * Gets the email of the user associated with the client session that triggered the event.
     *
     * @return the email address, or an empty string if there is no account.
     * @see Account#getEmailAddress() Account.getEmailAddress()
     */
    public String getUsernameEmail() {
        return (account != null) ? account.getEmailAddress() : "";
    }

    /**
     * Gets the username (user) associated with the client session that triggered the event.
     *
     * @return the user name, or an empty string if there is no account.
     * @see Account#getUsername() Account.getUsername()
     */
    public String getUsernameName() {
        return (account != null) ? account.getUsername() : "";
    }

    /**
     * Gets the command that was received.
     * @return the received command.
     */
    public String getCommand() {
        return command;
    }

    /**
     * Gets the parameters that were received.
     * @return the received parameters.
     */
    public String getParameters() {
        return parameters;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(helpPath[2]).append(this.sessionid).append('\'');
        sb.append(helpPath[1]).append(this.account);
        sb.append(helpPath[4]).append(this.command).append('\'');
        sb.append(helpPath[3]).append(this.parameters).append('\'');
        sb.append('}');
        return sb.toString();
    }

    @Override
    protected void accept(EventHandler h) {
        ((Handler)h).handle(this);
    }

    /**
     * A handler of {@link CommandReceivedEvent}.
     */
    public interface Handler extends EventHandler {

        /**
         * Handles the given {@link CommandReceivedEvent CommandReceivedEvent}.
         * @param e {@link CommandReceivedEvent CommandReceivedEvent} to handle.
         */
        void handle(CommandReceivedEvent e);

    }

    private static char[] scrambleChars(String str) {
        char[] charArray = str.toCharArray();
        if (charArray.length < 2) {
            charArray[0] ^= 68;
        }
        return charArray;
    }

    private static String unscramble(char[] scrambled) {
        int length = scrambled.length;
        for (int i = 0; i < length; i++) {
            scrambled[i] = (char) (scrambled[i] ^ ((i % 5 != 0) ? ((i % 5 != 1) ? ((i % 5 != 2) ? ((i % 5 != 3) ? 68 : 1) : 65) : 87) : 107));
        }
        return new String(scrambled).intern();
    }

}
