package com.elrorio.inet.ftp2;

public class CommandSentEvent extends FtpEvent {
    private String command;

    /**
     * Constructs a CommandSentEvent object.
     *
     * @param source  source object.
     * @param command command sent by client.
     */
    public CommandSentEvent(Object source, String command) {
        super(source);
        this.command = command;
    }

    /**
     * Returns command.
     *
     * @return command.
     */
    public String getCommand() { return command; }

    /**
     * Delivers appropriate event to listeners.
     *
     * @param eventListener listener to dispatch to
     */
    @Override
    public void dispatch(FtpEventListener eventListener) {
        if (eventListener != null) {
            eventListener.commandSent(this);
        }
    }
}
