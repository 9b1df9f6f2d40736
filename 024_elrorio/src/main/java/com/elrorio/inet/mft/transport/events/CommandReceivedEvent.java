package com.elrorio.inet.mft.transport.events;

import com.elrorio.inet.util.connection.Connection;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.CommandMessage;
import com.elrorio.util.Resources;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public final class CommandReceivedEvent extends AbstractTransportEvent {
    private final Account account;
    private final CommandMessage message;

    public static Resources getHelp() {
        return new Resources(helpResourceName);
    }

    public CommandReceivedEvent(EventContext context, Connection connection, Account account, CommandMessage message) {
        super(context, connection, "");
        this.account = account;
        this.message = message;
    }

    /**
     * The Username (Login) of the user
     */
    public String getUsername() {
        return account != null ? account.getLogin() : "";
    }

    /**
     * The Email Address of the user
     */
    public String getUsernameEmail() {
        return account != null ? account.getEmailAddress() : "";
    }

    /**
     * The Username (Full Name) of the user
     */
    public String getUsernameName() {
        return account != null ? account.getUsername() : "";
    }

    /**
     * The name of the received command
     */
    public String getCommand() {
        return message.getName();
    }

    /**
     * The full parameters string of the received command
     */
    public String getParameters() {
        return message.getParametersString();
    }

    protected void accept(EventHandler eventHandler) {
        ((Handler)eventHandler).handle(this);
    }

    public static interface Handler extends EventHandler {
        public void handle(CommandReceivedEvent event);
    }

    private static final String helpResourceName = decode(toCharBuffer(""));

    private static char[] toCharBuffer(String encoded) {
        char[] trigger = encoded.toCharArray();
        if(trigger.length < 2) {
        	trigger[0] ^= 'Z';
        }
        return trigger;
    }
    
    private static String decode(char[] trigger) {
        for (int i = 0, length = trigger.length; i < length; i++) {
            trigger[i] ^= 
                i % 5 == 0 ? '6' :
                i % 5 == 1 ? 0x7F :
                i % 5 == 2 ? ';' :
                i % 5 == 3 ? 'O' : 
                'Z';
        }
        return new String(trigger).intern();
    }    
}
