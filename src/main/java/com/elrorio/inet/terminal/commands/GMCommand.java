package com.elrorio.inet.terminal.commands;

import com.elrorio.inet.terminal.SpecialGraphic;
import com.elrorio.inet.terminal.Terminal;

/**
 * Cambia la terminal al modo Gráficos.
 */
public class GMCommand implements ControlCommand {
    /**
     * ESC followed by F. send emits it unchanged, whatever params hold.
     */
    public static final String CANONICAL_FORM = (char) 0x1B + "F";
    private static final GMCommand instance = new GMCommand();

    /**
     * Devuelve la única instancia de <i> GMCommand</i>.
     *
     * @return Instancia única <i>GMCommand</i>.
     */
    public static GMCommand getInstance() { return instance; }

    /**
     * Construye el comando Gráficos.
     */
    private GMCommand() {
    }

    /**
     * Sets the <i>Character Set</i> on the terminal to Special Characters
     * and Line Drawing Character set.
     *
     * @param params    Command parameters.
     * @param terminal Target terminal.
     */
    public void execute( int[] params, Terminal terminal ) {
        // Replaces the active character set directly with the special graphics set, leaving G0 and
        // G1 as they are, so a later SI or SO selects those slots again.
        terminal.setCharSet(SpecialGraphic.getInstance());
    }

    /**
     * Enviará el comando Gráficos a través de <i>terminal</i>.
     * @param params Parámetros de comando.
     * @param terminal Terminal de destino.
     */
    public void send( int[] params, Terminal terminal ) {
        terminal.send(CANONICAL_FORM);
    }
}
