package com.elrorio.inet;

/**
 * Handler for <code>NamedPair</code> commands.
 */
public interface CopyCommandHandler extends ListenerMarker {
    
    /**
     * Called when a command arrives.
     * @param copy the received command.
     */
    void copyRemote(NamedPair copy);

}
