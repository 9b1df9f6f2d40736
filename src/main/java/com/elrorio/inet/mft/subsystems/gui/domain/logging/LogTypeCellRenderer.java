package com.elrorio.inet.mft.subsystems.gui.domain.logging;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

public class LogTypeCellRenderer extends DefaultListCellRenderer
{

    final LogFilterPanel owner;


    public LogTypeCellRenderer( LogFilterPanel owner )
    {
        super();

        this.owner = owner;
    }

    @Override
    public Component getListCellRendererComponent( JList list, Object value, int index, boolean selected, boolean hasFocus )
    {
        JLabel label;

        label = ( JLabel ) super.getListCellRendererComponent( list, value, index, selected, hasFocus );
        label.setIcon( null );
        label.setText( owner.resources.getString( prefix + value.getClass().getSimpleName() ) );

        return label;
    }


    private static final String prefix = decrypt( toChars( "" ) );

    private static char[] toChars( String s )
    {
        char[] chars = s.toCharArray();
        if( chars.length < 2 )
        {
            chars[0] = ( char ) ( chars[0] ^ 'r' );
        }
        return chars;
    }

    private static String decrypt( char[] data )
    {
        for( int i = 0, len = data.length; i < len; i++ )
        {
            switch( i % 5 )
            {
                case 0:
                    data[i] = ( char ) ( data[i] ^ '\u0011' );
                    break;
                case 1:
                    data[i] = ( char ) ( data[i] ^ 'a' );
                    break;
                case 2:
                    data[i] = ( char ) ( data[i] ^ 'o' );
                    break;
                case 3:
                    data[i] = ( char ) ( data[i] ^ 'f' );
                    break;
                default:
                    data[i] = ( char ) ( data[i] ^ 'r' );
                    break;
            }
        }
        return new String( data ).intern();
    }
}
