package com.elrorio.inet.terminal.commands;

import com.elrorio.inet.terminal.Screen;
import com.elrorio.inet.terminal.Terminal;

/**
 * Comando de salto de línea.  El cursor se mueve una línea hacia abajo.
 * Si el cursor sale por debajo de la ventana de desplazamiento, la pantalla se desplaza
 * junto con el contenido del texto. Posiblemente, el cursor se mueve al margen izquierdo,
 * dependiendo del <i>Modo de Nueva Línea</i>
 */
public class LFCommand implements ControlCommand {
    /**
     * A single line feed character, which send emits alone.
     */
    public static final String CANONICAL_FORM = (char) 0x0A + "";
    private static final LFCommand instance = new LFCommand();

    /**
     * Devuelve la única instancia de <i>LFCommand</i>.
     *
     * @return Instancia única <i>LFCommand</i>.
     */
    public static LFCommand getInstance() { return instance; }
    /**
     * Constructe el comando salto de linea 'New-Line'
     */
    private LFCommand() {
    }

    /**
    * Mueve el cursor una línea hacia abajo y posiblemente al margen
     * izquierdo, dependiendo del modo de nueva línea.
     *
     * @param params Parámetros de comando.
     * @param terminal Terminal de destino.
     */
    public void execute(int[] params, Terminal terminal) {
        Screen.Cursor cursor = terminal.getScreen().getCursor();
        // Move down (scrolling if needed) before going home, so the cursor ends at the start of
        // the new line rather than the old one.
        cursor.scrollUp();

        // With newline mode off this behaves like INDCommand, and with it on like NELCommand. Code
        // 20 in SMCommand and RMCommand switches the mode.
        if (terminal.isLNMMode()) {
            cursor.moveHome();
        }
    }

    /**
     * Enviará el comando de salto de línea a través de <i>terminal</i>.
     *
     * @param params Parámetros de comando.
     * @param terminal Terminal de destino.
     */
    public void send(int[] params, Terminal terminal) {
        terminal.send(CANONICAL_FORM);
    }
}
