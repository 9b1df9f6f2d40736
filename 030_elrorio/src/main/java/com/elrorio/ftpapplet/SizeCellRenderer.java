package com.elrorio.ftpapplet;

import java.awt.Component;
import java.awt.Font;
import java.text.NumberFormat;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * <p>Title: Renderer sluzici pro vykresleni udaje o velikosti souboru</p>
 */
public class SizeCellRenderer extends DefaultTableCellRenderer {
    private NumberFormat integerFormat = NumberFormat.getIntegerInstance();
    private AppContext context = null;

    private static final String[] units;

    // dekodovani zasifrovanych retezcu
    static {
        String[] encoded = new String[] {"", ""};
        units = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 77;
                        break;
                    case 1:
                        key = 4;
                        break;
                    case 2:
                        key = 38;
                        break;
                    case 3:
                        key = 119;
                        break;
                    default:
                        key = 50;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            units[n] = new String(chars).intern();
        }
    }

    /**
     * Konstruktor bez parametru
     */
    public SizeCellRenderer() {
        super();
        Font font = getFont();
        if (font != null) {
            setFont(font.deriveFont(Font.PLAIN));
        } else {
            setFont(new Font(null));
        }
    }

    /**
     * Konstruktor s parametrem
     *
     * @param context kontext aplikace
     */
    public SizeCellRenderer(AppContext context) {
        super();
        Font font = getFont();
        if (font != null) {
            setFont(font.deriveFont(Font.PLAIN));
        } else {
            setFont(new Font(null));
        }
        this.context = context;
    }

    /**
     * Metoda tabulky pro urceni obsahu sloupce
     */
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column) {

        super.getTableCellRendererComponent(table, value, isSelected, hasFocus,
                row, column);

        if (value == null) {
            setText("");
            return this;
        }

        if (!(value instanceof Long)) {
            return this;
        }

        long size = ((Long) value).longValue();
        long sizeInKb = Math.round(size / 1024.0);

        if (sizeInKb > 0) {
            setText((value != null) ? integerFormat.format(sizeInKb)
                    + units[1] : "");
        } else {
            setText((value != null) ? integerFormat.format(size)
                    + units[0] : "");
        }

        if (context != null) {
            setHorizontalAlignment(context.getTransferMode());
        } else {
            setHorizontalTextPosition(SwingConstants.RIGHT);
        }
        return this;
    }
}
