package com.elrorio.inet.terminal.commands;

import com.elrorio.inet.terminal.Terminal;

/**
 * Establece el juego de caracteres en G1.
 */
public class SOCommand implements ControlCommand {
    /**
     * A single shift-out character, which send emits alone.
     */
    public static final String CANONICAL_FORM = (char) 0x0E + "";
    private static final SOCommand instance = new SOCommand();

    /**
     * Devuelve la única instancia de <i>SOCommand</i>.
     *
     * @return Instancia única <i>SOCommand</i>.
     */
    public static SOCommand getInstance() { return instance; }
    /**
     * Construye el comando de selección de caracteres G1.
     */
    private SOCommand() {
    }

    /**
     * Establece el conjunto de caracteres en G1.
     *
     * @param params Parámetros de comando.
     * @param terminal Terminal de destino.
     */
    public void execute(int[] params, Terminal terminal) {
        // Makes whatever set G1 holds now the active one. SCSG10Command and SCSG1BCommand fill G1
        // beforehand. Params are ignored.
        terminal.setCharSet(terminal.getG1());
    }

    /**
     * Enviará el código de selección de G1 a través <i> terminal </i>.
     *
     * @param params Parámetros de comando.
     * @param terminal Terminal de destino.
     */
    public void send(int[] params, Terminal terminal) {
        terminal.send(CANONICAL_FORM);
    }
}
