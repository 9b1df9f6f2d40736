package com.elrorio.inet.terminal.commands;

import com.elrorio.inet.terminal.Terminal;

/**
 * Establece el modo del terminal.
 * <p>
 * Cada modo soportado se maneja de forma individual.
 */
public class SMCommand implements ControlCommand {
    /**
     * ESC [ h with no parameters. send uses it only when params is null or empty.
     */
    public static final String CANONICAL_FORM = (char) 0x1B + "[" + "h";
    private static final SMCommand instance = new SMCommand();

    /**
     * Devuelve la única instancia de <i> SMCommand</i>.
     *
     * @return Instancia única <i>SMCommand</i>.
     */
    public static SMCommand getInstance() { return instance; }

    /**
     * Constructe el comando Set Mode.
     *
     */
    private SMCommand() {
    }

    /**
     * Establecerá cada uno de los modos indicados en <i> params </i> en la
     * terminal, uno a uno.
     *
     * @param params Parámetros de comando. 
     * @param terminal Terminal de destino.
     */
    public void execute(int[] params, Terminal terminal) {
        // Null or empty params set nothing. Codes apply one at a time, in order.
        if ((params != null) && (params.length > 0)) {
            for (int i = 0; i < params.length; i++) {
                setMode(params[i], terminal);
            }
        }
    }

    /**
     * Enviará el código necesario para establecer cada uno de los <i> params </i>
     * a través <i> terminal </i>.
     *
     * @param params Parámetros de comando.
     * @param terminal Terminal de destino.
     */
    public void send(int[] params, Terminal terminal) {
        if ((params != null) && (params.length != 0)) {
            StringBuffer builder = new StringBuffer(CANONICAL_FORM.length());
            builder.append((char) 0x1B);
            builder.append('[');
            // Every non-empty list gets the '?' prefix, so {7, 20} is sent as "ESC[?7;20h".
            builder.append('?');

            for (int i = 0; i < params.length; i++) {
                builder.append(params[i]);

                if (i < (params.length - 1)) {
                    builder.append(';');
                }
            }

            builder.append('h');
            terminal.send(builder.toString());
        } else {
            terminal.send(CANONICAL_FORM);
        }
    }

    /**
     * Sets the terminal mode indicated by <i> code </i>.
     *
     * @param code Integer que representa el modo a encender.
     * @param terminal Terminal de destino.
     */
    private void setMode(int code, Terminal terminal) {
        // Only 7 (auto wrap), 6 (origin mode) and 20 (newline mode) are set. Code 2, which
        // RMCommand handles, falls through to the default case here, as do negative codes.
        switch (code) {
        case 7:
            terminal.setAutoWrapMode(true);

            break;

        case 6:
            terminal.getScreen().setOriginMode(true);

            break;

        case 20:
            terminal.setLNMMode(true);

            break;

        default:

            // ignores other code values
            break;
        }
    }
}
