package com.elrorio.inet.terminal.commands;

import com.elrorio.inet.terminal.Terminal;

/**
 * Establece el juego de caracteres en G0.
 */
public class SICommand implements ControlCommand {
    /**
     * A single shift-in character, which send emits alone.
     */
    public static final String CANONICAL_FORM = (char) 0x0F + "";
    private static final SICommand instance = new SICommand();

    /**
     * Devuelve la única instancia de <i>SICommand</i>.
     *
     * @return Instancia única <i>SICommand</i>.
     */
    public static SICommand getInstance() { return instance; }

    /**
     * Constructe el comando Selección de caracteres En 'G0'.
     */
    private SICommand() {
    }

    /**
     * Establece el conjunto de caracteres en G0.
     *
     * @param params Parámetros de comando.
     * @param terminal Terminal de destino.
     */
    public void execute(int[] params, Terminal terminal) {
        // Makes whatever set G0 holds now the active one. SCSG00Command and SCSG0BCommand fill G0
        // beforehand. Params are ignored.
        terminal.setCharSet(terminal.getG0());
    }

    /**
     * Enviará el código correspondiente a la selección de G0 a través <i> terminal </i>.
     *
     * @param params Parámetros de comando.
     * @param terminal Terminal de destino.
     */
    public void send(int[] params, Terminal terminal) {
        terminal.send(CANONICAL_FORM);
    }
}
