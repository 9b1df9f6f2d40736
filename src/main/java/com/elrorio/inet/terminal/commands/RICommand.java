package com.elrorio.inet.terminal.commands;

import com.elrorio.inet.terminal.Terminal;

/**
 * Desplaza la Pantalla hacia abajo una línea.
 */
public class RICommand implements ControlCommand {
    /**
     * ESC followed by M, sent unchanged by send.
     */
    public static final String CANONICAL_FORM = (char) 0x1B + "M";
    private static final RICommand instance = new RICommand();

    /**
     * Devuelve la única instancia de <i> RICommand</i>.
     *
     * @return Instancia única <i>RICommand</i>.
     */
    public static RICommand getInstance() { return instance; }

    /**
     * Constructe el comando salto de lineas hacia 'abajo'
     */
    private RICommand() {
    }

    /**
     * Desplaza la pantalla hacia abajo en una línea.
     *
     * @param params Parámetros de comando.
     * @param terminal Terminal de destino.
     */
    public void execute(int[] params, Terminal terminal) {
        // The reverse of INDCommand: it uses scrollDown where INDCommand uses scrollUp. Params are
        // ignored and may be null.
        terminal.getScreen().getCursor().scrollDown();
    }

    /**
     * Enviará el código del comando Reverse Index a través de <i>terminal</i>.
     *
     * @param params Parámetros de comando.
     * @param terminal Terminal de destino.
     */
    public void send(int[] params, Terminal terminal) {
        terminal.send(CANONICAL_FORM);
    }
}
