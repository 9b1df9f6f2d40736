package com.elrorio.inet.terminal.commands;

import com.elrorio.inet.terminal.SpecialGraphic;
import com.elrorio.inet.terminal.Terminal;

/**
 * Establece el juego de caracteres G0 en<i>Special Characters and Line
 * Drawing Set </i>.
 */
public class SCSG00Command implements ControlCommand {
    /**
     * ESC ( 0, which selects the special graphics set for slot G0.
     */
    public static final String CANONICAL_FORM = (char) 0x1B + "(" + "0";
    private static final SCSG00Command instance = new SCSG00Command();

    /**
     * Devuelve la única instancia de <i>SCSG00Command </i>.
     *
     * @return Instancia única <i>SCSG00Command</i>.
     */
    public static SCSG00Command getInstance() { return instance; }
    /**
     * Construye el comando Establecer Conjunto de caracteres G0.
     */
    private SCSG00Command() {
    }

    /**
     * Establecerá el juego de caracteres G0 en<i>Special Characters and
     * Line Drawing Set </i>.
     * @param params Parámetros de comando.
     * @param terminal Terminal de destino.
     */
    public void execute(int[] params, Terminal terminal) {
        // Fills slot G0 without calling setCharSet. SICommand reads G0 when it runs and makes it
        // the active set. Params are ignored.
        terminal.setG0(SpecialGraphic.getInstance());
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
