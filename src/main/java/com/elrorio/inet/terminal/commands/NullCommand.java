package com.elrorio.inet.terminal.commands;

import com.elrorio.inet.terminal.Terminal;

/**
 * Objeto sin operación que se puede usar en una <i> ControlCommandFactory</i>
 * para comandar códigos sin injerencia en ninguna función de emulación.
 */
public class NullCommand implements ControlCommand {
    /**
     * Has no canonical form. Both methods ignore their arguments, so a factory can map any code
     * here to swallow it, and null params or terminal are accepted.
     */
    private static final NullCommand instance = new NullCommand();

    /**
     * Devuelve la única instancia de <i> NullCommand</i>.
     *
     * @return Instancia única <i>NullCommand</i>.
     */
    public static NullCommand getInstance() { return instance; }
    /**
     * Constructe el comando nulo
     */
    private NullCommand() {
    }

    /**
     * No ejecuta nada.
     * 
     * @param params Parámetros de comando.
     * @param terminal Terminal de destino.
     */
    public void execute(int[] params, Terminal terminal) {
    }

    /**
     * No hace nada.
     * @param params Parámetros de comando.
     * @param terminal Terminal de destino.
     */
    public void send(int[] params, Terminal terminal) {
    }
}
