package com.elrorio.inet.terminal.commands;

import com.elrorio.inet.terminal.Terminal;

/**
 * Clears the tab at the current cursor location if the parameter is 0, or
 * all tabs in the screen if the parameter is 3.
 */
public class TBCCommand implements ControlCommand {
    /**
     * ESC [ g with no parameters, sent when params is null or empty. This matches execute, which
     * treats that case as code 0.
     */
    public static final String CANONICAL_FORM = (char) 0x1B + "[" + "g";
    private static final TBCCommand instance = new TBCCommand();

    /**
     * Devuelve la única instancia de <i> TBCCommand</i>.
     *
     * @return Instancia única <i>TBCCommand</i>.
     */
    public static TBCCommand getInstance() { return instance; }
    /**
     * Construye el comando Borrar Tabulador.
     */
    private TBCCommand() {
    }

    /**
     * Aplicará cada uno de los <i> params </i> en la terminal. Cada opción de
     * borrado de tabulador opera por separado.
     *
     * @param params Parámetros de comando.
     * @param terminal Terminal de destino.
     */
    public void execute(int[] params, Terminal terminal) {
        // A missing parameter means 0, so only the stop under the cursor is cleared.
        if ((params == null) || (params.length == 0)) {
            clearTab(0, terminal);
        } else {
            // Codes run in order, so {0, 3} clears the cursor's stop and then every stop.
            for (int i = 0; i < params.length; i++) {
                clearTab(params[i], terminal);
            }
        }
    }

    /**
     * Enviará el código ESC que borra tabuladores para cada uno de los
     * <i> params </i> a través de la terminal.
     *
     * @param params Parámetros de comando.
     * @param terminal Terminal de destino.
     */
    public void send(int[] params, Terminal terminal) {
        if ((params == null) || (params.length == 0)) {
            terminal.send(CANONICAL_FORM);
        } else {
            StringBuffer builder = new StringBuffer(CANONICAL_FORM.length());
            builder.append((char) 0x1B);
            builder.append('[');

            // {0, 3} is sent as "ESC[0;3g", without the '?' prefix that SMCommand and RMCommand
            // add.
            for (int i = 0; i < params.length; i++) {
                builder.append(params[i]);

                if (i < (params.length - 1)) {
                    builder.append(';');
                }
            }

            builder.append('g');
            terminal.send(builder.toString());
        }
    }

    /**
     * Borra tabuladores en función de <i> code </i>.
     *
     * @param code Indica si eliminar el tabulador en la ubicación actual
     *            del cursor (0) o todos los tabuladores de la pantalla (3).
     * @param terminal Terminal de destino.
     */
    private void clearTab(int code, Terminal terminal) {
        switch (code) {
        case 0:
            // Clears the flag that HTSCommand sets and HTCommand stops on.
            terminal.getScreen().getCursor().getCell().setTabstop(false);

            break;

        case 3:
            terminal.getScreen().clearTabs();

            break;

        // Codes other than 0 and 3, negatives included, leave all stops in place.
        default:

            // ignore all other code values
            break;
        }
    }
}
