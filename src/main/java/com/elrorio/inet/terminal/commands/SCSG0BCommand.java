package com.elrorio.inet.terminal.commands;

import com.elrorio.inet.terminal.Terminal;
import com.elrorio.inet.terminal.USAscii;

/**
 * Establece el juego de caracteres G0 en<i> USASCII Set </i>.
 */
public class SCSG0BCommand implements ControlCommand {
    /**
     * ESC ( B, which selects US ASCII for slot G0. The final letter, not the digit, tells it apart
     * from SCSG00Command.
     */
    public static final String CANONICAL_FORM = (char) 0x1B + "(" + "B";
    private static final SCSG0BCommand instance = new SCSG0BCommand();

    /**
     * Devuelve la única instancia de <i>SCSG0BCommand </i>.
     *
     * @return Instancia única <i>SCSG0BCommand</i>.
     */
    public static SCSG0BCommand getInstance() { return instance; }
    /**
     * Construye el comando Set G0 Character Set.
     */
    private SCSG0BCommand() {
    }

    /**
     * Establece el juego de caracteres G0 en el <i> USASCII Set </i>.
     * @param params Parámetros de comando.
     * @param terminal Terminal de destino.
     */
    public void execute(int[] params, Terminal terminal) {
        // Fills slot G0 only, without calling setCharSet. SICommand later makes G0 the active set.
        // Params are ignored.
        terminal.setG0(USAscii.getInstance());
    }

    /**
     * Enviará el comando Set G0 Character Set a través <i> terminal </i>.
     *
     * @param params Parámetros de comando.
     * @param terminal Terminal de destino.
     */
    public void send(int[] params, Terminal terminal) {
        terminal.send(CANONICAL_FORM);
    }
}
