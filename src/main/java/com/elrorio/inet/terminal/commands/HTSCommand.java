package com.elrorio.inet.terminal.commands;

import com.elrorio.inet.terminal.Terminal;

/**
 * Establece un tabulador en la columna actual.
 */
public class HTSCommand implements ControlCommand {
    /**
     * ESC followed by H. Params are never added to it.
     */
    public static final String CANONICAL_FORM = (char) 0x1B + "H";
    private static final HTSCommand instance = new HTSCommand();

    /**
     * Devuelve la única instancia de <i> HTSCommand</i>.
     *
     * @return Instancia única <i>HTSCommand</i>.
     */
    public static HTSCommand getInstance() { return instance; }
    /**
     * Construye el comando Set Tab.
     */
    private HTSCommand() {
    }

    /**
     * Establece un tabulador en la posición actual del cursor.
     *
     * @param params Parámetros de comando.
     * @param terminal Terminal de destino.
     */
    public void execute(int[] params, Terminal terminal) {
        // Marks the cell under the cursor, which HTCommand reads through isTabstop. TBCCommand
        // code 0 clears this same flag, and code 3 clears all of them.
        terminal.getScreen().getCursor().getCell().setTabstop(true);
    }

    /**
     * Enviará el código ESC necesario para establecer un tabulador en la
     * ubicación actual del cursor.
     *
     * @param params Parámetros de comando.
     * @param terminal Terminal de destino.
     */
    public void send(int[] params, Terminal terminal) {
        terminal.send(CANONICAL_FORM);
    }
}
