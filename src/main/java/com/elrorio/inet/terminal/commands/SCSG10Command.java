package com.elrorio.inet.terminal.commands;

import com.elrorio.inet.terminal.SpecialGraphic;
import com.elrorio.inet.terminal.Terminal;

/**
 * Establece el juego de caracteres G1 en<i>Special Characters and Line
 * Drawing Set </i>.
 */
public class SCSG10Command implements ControlCommand {
    /**
     * ESC ) 0. The ')' picks slot G1, where '(' would pick G0.
     */
    public static final String CANONICAL_FORM = (char) 0x1B + ")" + "0";
    private static final SCSG10Command instance = new SCSG10Command();

    /**
     * Devuelve la única instancia de <i>SCSG10Command </i>.
     *
     * @return Instancia única <i>SCSG10Command</i>.
     */
    public static SCSG10Command getInstance() { return instance; }
    /**
     * Constructe el comando establecer conjunto de caracteres G1.
     */
    private SCSG10Command() {
    }

    /**
     * Establecerá el juego de caracteres G1 en<i>Special Characters
     * and Line Drawing Set </i>.
     *
     * @param params Parámetros de comando.
     * @param terminal Terminal de destino.
     */
    public void execute(int[] params, Terminal terminal) {
        // Fills slot G1 without calling setCharSet. SOCommand reads G1 when it runs and makes it
        // the active set. Params are ignored.
        terminal.setG1(SpecialGraphic.getInstance());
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
