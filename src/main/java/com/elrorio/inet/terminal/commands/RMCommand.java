package com.elrorio.inet.terminal.commands;

import com.elrorio.inet.terminal.Terminal;
import com.elrorio.inet.terminal.VT52Set;

/**
 * Restablece el modo del terminal.
 */
public class RMCommand implements ControlCommand {
    /**
     * The form without parameters, ESC [ l. send falls back to it only when params is null or
     * empty.
     */
    public static final String CANONICAL_FORM = (char) 0x1B + "[" + "l";
    private static final RMCommand instance = new RMCommand();

    /**
     * Devuelve la única instancia de <i> RMCommand</i>.
     *
     * @return Instancia única <i>RMCommand</i>.
     */
    public static RMCommand getInstance() { return instance; }
    /**
     * Construye el comando Reset Mode.
     */
    private RMCommand() {
    }

    /**
     * Apagará cada uno de los modos indicados en <i> params </i>.
     * <p>
     * Nota: cada modo se maneja de forma individual.
     *
     * @param params    Command parameters 
     * @param terminal Terminal de destino.
     */
    public void execute(int[] params, Terminal terminal) {
        // Null or empty params reset nothing. Codes are applied in order, and a repeated code is
        // simply applied again.
        if ((params != null) && (params.length > 0)) {
            for (int i = 0; i < params.length; i++) {
                resetMode(params[i], terminal);
            }
        }
    }

    /**
     * Enviará el comando Reset Mode para cada uno de los <i> params </i> a través
     * <i> terminal </i> .
     * 
     * @param params Parámetros de comando.
     * @param terminal Terminal de destino.
     */
    public void send(int[] params, Terminal terminal) {
        if ((params != null) && (params.length != 0)) {
            // The capacity is only a starting size. The buffer grows as parameters are appended.
            StringBuffer builder = new StringBuffer(CANONICAL_FORM.length());
            builder.append((char) 0x1B);
            builder.append('[');
            builder.append('?');

            // Parameters are joined by ';' with none trailing, so {7, 20} is sent as "ESC[?7;20l".
            for (int i = 0; i < params.length; i++) {
                builder.append(params[i]);

                if (i < (params.length - 1)) {
                    builder.append(';');
                }
            }

            builder.append('l');
            terminal.send(builder.toString());
        } else {
            terminal.send(CANONICAL_FORM);
        }
    }

    /**
     * Apaga un solo modo.  Este método maneja el caso especial en el que
     * el modo ANSI (código 2) se apaga, lo que cambia el conjunto de
     * comandos de la terminal al de VT52.
     *
     * @param code Entero que representa el modo a apagar.
     * @param terminal Terminal de destino.
     */
    private void resetMode(int code, Terminal terminal) {
        // Code 2 installs the VT52 set, and SMCommand has no case for it, so setting the mode
        // again does not switch back. Any other code, negative ones included, is ignored.
        switch (code) {
        case 7:
            terminal.setAutoWrapMode(false);

            break;

        case 6:
            terminal.getScreen().setOriginMode(false);

            break;

        case 2:
            terminal.setCommandSet(VT52Set.getInstance());

            break;

        case 20:
            terminal.setLNMMode(false);

            break;

        default:

            // ignora todos los demás valores de código
            break;
        }
    }
}
