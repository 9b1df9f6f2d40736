package com.elrorio.inet.terminal.commands;

import com.elrorio.inet.terminal.CellAttributes;
import com.elrorio.inet.terminal.Terminal;

import java.awt.Color;

/**
 * Establece atributos de carácter.  Los códigos se procesan en el orden
 * en que aparecen como parámetros.
 * <br>
 * Los colores se transforman en valores RGB en el momento de procesar el
 * código de color: el color de primer plano depende del atributo BOLD y el
 * color de fondo del atributo REVERSE vigentes en ese momento.  Así, activar
 * BOLD después de un código de color no cambia el color ya establecido.
 */
public class SGRCommand implements ControlCommand {
    /**
     * ESC [ m with no parameters, which execute treats the same as code 0.
     */
    public static final String CANONICAL_FORM = (char) 0x1B + "[" + "m";
    private static final SGRCommand instance = new SGRCommand();

    /**
     * Returns the unique instance of <i>SGRCommand</i>.
     *
     * @return Unique SGRCommand instance.
     */
    public static SGRCommand getInstance() { return instance; }

    /**
     * Constructe el comando Atributos de Carácter Conjunto de gráficos.
     */
    private SGRCommand() {
    }

    /**
     * Parsea la lista de parámetros y aplica los atributos en el terminal.
     * Si el array de parámetros es nulo o vacío, se vuelve a los atributos normales.
     * <p>
     * Los códigos desconocidos se ignoran.
     * Cada código se aplica sobre los atributos actuales de la terminal, de modo que
     * el efecto es acumulativo.
     * Ej1: {1,31} = Bold y Rojo
     * <p>
     *
     * @param params Parámetros de comando.
     * @param terminal Terminal de destino.
     *
     * @see com.elrorio.inet.terminal.CellAttributes
     */
    public void execute(int[] params, Terminal terminal) {
        // Null or empty params act as a single 0: the four flags are cleared while both colors
        // stay.
        if ((params == null) || (params.length == 0)) {
            applyAttributes(0, terminal);
        } else {
            // Codes run left to right and each one sees the result of the one before, so order
            // matters. {1, 31} gives bold with (255, 175, 175), while {31, 1} gives bold with
            // (255, 0, 0).
            for (int i = 0; i < params.length; i++) {
                applyAttributes(params[i], terminal);
            }
        }
    }

    /**
     * Enviará el comando SGR con los <i> params </i> a través de <i> terminal </i>.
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

            // {1, 31} is sent as "ESC[1;31m". No '?' is added, unlike SMCommand and RMCommand.
            for (int i = 0; i < params.length; i++) {
                builder.append(params[i]);

                if (i < (params.length - 1)) {
                    builder.append(';');
                }
            }

            builder.append('m');
            terminal.send(builder.toString());
        }
    }

    /**
     * Maps a SGR command int value to the supported Character Attributes/
     * Graphical Rendition and color codes.
     * <p>
     * @param code Integer code to map to an attribute.
     * @param terminal A Terminal reference.
     */
    private void applyAttributes(int code, Terminal terminal) {
        // Start from the terminal's current attributes so that a code changes only its own field
        // and keeps the rest.
        CellAttributes currAttr = terminal.getCellAttributes();
        boolean bold = currAttr.isBold();
        boolean underscored = currAttr.isUnderscored();
        boolean blinked = currAttr.isBlinked();
        boolean reversed = currAttr.isReversed();
        Color fgColor = currAttr.getFgColor();
        Color bkColor = currAttr.getBkColor();

        switch (code) {
        case 1:
            bold = true;

            break;

        case 4:
            underscored = true;

            break;

        case 5:
            blinked = true;

            break;

        case 7:
            reversed = true;

            break;

        // Clears only the flags. Foreground and background colors are kept as they are.
        case 0:
            bold = false;
            underscored = false;
            blinked = false;
            reversed = false;
            break;

        // The foreground shade depends on the bold flag as it stands now, not on any later bold
        // code in the same list.
        case 30:
            fgColor = bold ? new Color(64, 64, 64) : new Color(0, 0, 0);

            break;

        case 31:
            fgColor = bold ? new Color(255, 175, 175) : new Color(255, 0, 0);

            break;

        case 32:
            fgColor = bold ? new Color(0, 255, 190) : new Color(0, 255, 0);

            break;

        case 33:
            fgColor = bold ? new Color(255, 255, 0) : new Color(200, 120, 10);

            break;

        case 34:
            fgColor = bold ? new Color(0, 190, 255) : new Color(0, 0, 255);

            break;

        case 35:
            fgColor = bold ? new Color(255, 190, 255) : new Color(255, 0, 255);

            break;

        case 36:
            fgColor = bold ? new Color(200, 255, 255) : new Color(0, 255, 255);

            break;

        case 37:
            fgColor = bold ? new Color(255, 255, 255)
                           : new Color(192, 192, 192);

            break;

        // The background shade follows the reversed flag in the same way, so code 7 must come
        // before a background code to get the lighter shade.
        case 40:
            bkColor = reversed ? new Color(64, 64, 64) : new Color(0, 0, 0);

            break;

        case 41:
            bkColor = reversed ? new Color(255, 175, 175) : new Color(255, 0, 0);

            break;

        case 42:
            bkColor = reversed ? new Color(0, 255, 190) : new Color(0, 255, 0);

            break;

        case 43:
            bkColor = reversed ? new Color(255, 255, 0) : new Color(200, 120, 10);

            break;

        case 44:
            bkColor = reversed ? new Color(0, 190, 255) : new Color(0, 0, 255);

            break;

        case 45:
            bkColor = reversed ? new Color(255, 190, 255) : new Color(255, 0, 255);

            break;

        case 46:
            bkColor = reversed ? new Color(200, 255, 255) : new Color(0, 255, 255);

            break;

        case 47:
            bkColor = reversed ? new Color(255, 255, 255)
                               : new Color(192, 192, 192);

            break;

        // Unknown codes still rebuild and set the attributes, with every field unchanged.
        default:

            // do nothing
            break;
        }

        CellAttributes newAttr = CellAttributes.getInstance(bold, underscored, 
                                                            blinked, reversed, 
                                                            fgColor, bkColor);
        terminal.setCellAttributes(newAttr);
    }
}
