package com.elrorio.inet.terminal.commands;

import com.elrorio.inet.terminal.Terminal;
import com.elrorio.inet.terminal.USAscii;

/**
 * Establece el juego de caracteres G1 en<i> USASCII Set </i>.
 */
public class SCSG1BCommand implements ControlCommand {
    /**
     * ESC ) B, which selects US ASCII for slot G1.
     */
    public static final String CANONICAL_FORM = (char) 0x1B + ")" + "B";
    private static final SCSG1BCommand instance = new SCSG1BCommand();

    /**
     * Devuelve la única instancia de <i>SCSG1BCommand </i>.
     *
     * @return Instancia única <i>SCSG1BCommand</i>.
     */
    public static SCSG1BCommand getInstance() { return instance; }
    /**
     * Construtye el comando establecer conjunto de caracteres 'G1'
     */
    private SCSG1BCommand() {
    }

    /**
     * Establecerá el juego de caracteres G1 en<i> USASCII Set </i>.
     *
     * @param params Parámetros de comando.
     * @param terminal Terminal de destino.
     */
    public void execute(int[] params, Terminal terminal) {
        // Only slot G1 changes here. SOCommand is what makes G1 the active set. Params are ignored
        // and may be null.
        terminal.setG1(USAscii.getInstance());
    }

    /**
     * Enviará el comando Set G1 Character Set a través <i> terminal </i>.
     *
     * @param params Parámetros de comando.
     * @param terminal Terminal de destino.
     */
    public void send(int[] params, Terminal terminal) {
        terminal.send(CANONICAL_FORM);
    }
}
