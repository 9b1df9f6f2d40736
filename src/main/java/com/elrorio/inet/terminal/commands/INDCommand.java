package com.elrorio.inet.terminal.commands;

import com.elrorio.inet.terminal.Terminal;

/**
 * El cursor se mueve una línea hacia abajo en la misma
 * columna.  La pantalla se desplaza hacia arriba si el cursor se sale del margen.
 */
public class INDCommand implements ControlCommand {
    /**
     * ESC followed by D, sent as is regardless of params.
     */
    public static final String CANONICAL_FORM = (char) 0x1B + "D";
    private static final INDCommand instance = new INDCommand();

    /**
     * Devuelve la única instancia de <i>INDCommand</i>.
     *
     * @return Instancia única <i>INDCommand</i>.
     */
    public static INDCommand getInstance() { return instance; }
    /**
     * Construye el comando Index.
     */
    private INDCommand() {
    }

    /**
     * Mueve la ubicación actual del cursor una línea hacia abajo y posiblemente
     * desplaza la Pantalla si el cursor abandona la parte inferior de la ventana de desplazamiento.
     *
     * @param params Parámetros de comando.
     * @param terminal Terminal de destino.
     */
    public void execute(int[] params, Terminal terminal) {
        // Only scrollUp runs and nothing moves the cursor home, unlike NELCommand and LFCommand in
        // newline mode. Params are ignored and may be null.
        terminal.getScreen().getCursor().scrollUp();
    }

    /**
     * Enviará el código ESC del comando Index a través de <i>terminal</i>.
     *
     * @param params Parámetros de comando.
     * @param terminal Terminal de destino.
     */
    public void send(int[] params, Terminal terminal) {
        terminal.send(CANONICAL_FORM);
    }
}
