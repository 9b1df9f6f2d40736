package com.elrorio.inet.terminal.commands;

import com.elrorio.inet.terminal.Screen;
import com.elrorio.inet.terminal.Terminal;

/**
 * Mueve el cursor al siguiente tabulador.  Si no hay tabuladores
 * desde la posición del cursor al borde derecho de la pantalla, el cursor se
 * mueve al borde derecho.
 */
public class HTCommand implements ControlCommand {
    public static final String CANONICAL_FORM = (char) 0x09 + "";
    private static final HTCommand instance = new HTCommand();

    /**
     * Devuelve la única instancia de <i> HTCommand</i>.
     *
     * @return Instancia única de <i>HTCommand</i>.
     */
    public static HTCommand getInstance() { return instance; }
    /**
     * Construye el comando Tabulador.
     */
    private HTCommand() {
    }

    /**
     * Mueve el cursor al siguiente tabulador.
     *
     * @param params Parámetros de comando.
     * @param terminal Terminal de destino.
     */
    public void execute(int[] params, Terminal terminal) {
        // Params are never read and may be null.
        Screen screen = terminal.getScreen();
        Screen.Cursor cursor = screen.getCursor();
        // Step off the current column first. Otherwise a tab stop under the cursor would end the
        // tab at once and the cursor would not move.
        cursor.moveRight(1);

        // Ends on the first cell marked as a tab stop or on the last column, whichever comes
        // first. With no stops to the right, the cursor lands on the right edge.
        while (!stop(cursor, screen.getMaxCol())) {
            cursor.moveRight(1);
        }
    }

    /**
     * Enviará el comando de tabulador a través de <i>terminal</i>.
     *
     * @param params Parámetros de comando.
     * @param terminal Terminal de destino.
     */
    public void send(int[] params, Terminal terminal) {
        terminal.send(CANONICAL_FORM);
    }

    /**
     * Prueba para la condición de parada: llegar al borde derecho o a un
     * tabulador.
     *
     * @see Screen.Cursor
     *
     * @param cursor Cursor para probar si hay borde o tabulador.
     * @param colNum número de columna (máximo) de la pantalla de terminal.
     *
     * @return <i> cierto </i> si <i> cursor </i> está en <i> colNum </i> o
     * sobre un tabulador.
     */
    private boolean stop(Screen.Cursor cursor, int colNum) {
        // The column must equal the screen's maximum column exactly for this test to hold.
        if ((cursor.column() == colNum)
            || (cursor.getCell().isTabstop())) {
            return true;
        } 
        return false;
    }
}
