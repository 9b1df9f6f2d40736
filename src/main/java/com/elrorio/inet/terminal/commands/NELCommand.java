package com.elrorio.inet.terminal.commands;

import com.elrorio.inet.terminal.Screen;
import com.elrorio.inet.terminal.Terminal;

/**
 * Equivalente a INDCommand, pero el cursor se mueve a la primera
 * columna
 */
public class NELCommand implements ControlCommand {
    /**
     * ESC followed by E, sent whatever params hold.
     */
    public static final String CANONICAL_FORM = (char) 0x1B + "E";
    private static final NELCommand instance = new NELCommand();

    /**
     * Devuelve la única instancia de <i> NELCommand</i>.
     *
     * @return Instancia única <i>NELCommand</i>.
     */
    public static NELCommand getInstance() { return instance; }
    /**
     * Construye el comando Nueva Línea.
     */
    private NELCommand() {
    }

    /**
     * Mueve la ubicación actual del cursor una línea hacia abajo al margen
     * izquierdo.
     *
     * @param params Parámetros de comando.
     * @param terminal Terminal de destino.
     *
     * @see INDCommand
     */
    public void execute(int[] params, Terminal terminal) {
        Screen.Cursor cursor = terminal.getScreen().getCursor();
        // Always runs both steps in this order, unlike LFCommand, which homes the cursor only in
        // newline mode. Params are ignored and may be null.
        cursor.scrollUp();
        cursor.moveHome();
    }

    /**
     * Enviará el código ESC del comando Nueva Línea a través de <i>terminal</i>.
     *
     * @param params Parámetros de comando.
     * @param terminal Terminal de destino.
     */
    public void send(int[] params, Terminal terminal) {
        terminal.send(CANONICAL_FORM);
    }
}
