package com.elrorio.inet.terminal.commands;

import com.elrorio.inet.terminal.Terminal;

/**
 * Comando Escape.
 * 
 */
public class ESCCommand implements ControlCommand {
    /**
     * A lone ESC character. send emits only this, so the peer sees the start of an escape sequence
     * with nothing after it.
     */
    public static final String CANONICAL_FORM = (char) 0x1B + "";
    private static final ESCCommand instance = new ESCCommand();

    /**
     * Devuelve la única instancia de <i>ESCCommand </i>.
     * 
     * @return Instancia única <i>ESCCommand</i>.
     */
    public static ESCCommand getInstance() { return instance; }
    /**
     * Construye el comando Escape.
     */
    private ESCCommand() {
    }

    /**
     * Reinicia la secuencia de escape en el emulador de terminal.
     * 
     * @param params Parámetros de control.
     * @param terminal Terminal de destino.
     */
    public void execute(int[] params, Terminal terminal) {
        // Params are never read and may be null. The terminal restarts parsing of the current
        // escape sequence.
        terminal.newSequence();
    }

    /**
     * Envía el comando Escape a través de la terminal.
     * 
     * @param params Parámetros de control.
     * @param terminal Terminal de destino.
     */
    public void send(int[] params, Terminal terminal) {
        terminal.send(CANONICAL_FORM);
    }
}
