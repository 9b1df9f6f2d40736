package com.elrorio.util.gui.elements;

import com.elrorio.util.gui.tools.UITools;

import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.View;

public class MarkedLabel extends JLabel {
    public MarkedLabel() {
        super();
    }

    public MarkedLabel( String s ) {
        super( s );
        UITools.fixComponentSize( this );
    }

    @Override
    public void setText( String text ) {
        StringBuilder builder = new StringBuilder( textParts[ 2 ] );

        if( isEnabled() ) {
            builder.append( text ).append( textParts[ 1 ] );
            if( !ContextAction.toggleFlag ) {
                builder.append( MarkedLabel.MARK ).append( textParts[ 4 ] );
                super.setText(builder.toString());
                return;
            }
        }
        Color color = getBackground().darker();
        String colorS =
            "" +
            Integer.toHexString( color.getRed() ) +
            Integer.toHexString( color.getGreen() ) +
            Integer.toHexString( color.getBlue() );

        builder.append( textParts[ 3 ] ).append( colorS ).append( MarkedLabel.MARK ).append( text );
        builder.append( MarkedLabel.MARK ).append( textParts[ 4 ] );
        super.setText(builder.toString());
    }

    @Override
    public void setEnabled( boolean enabled ) {
        boolean wasEnabled = isEnabled();

        super.setEnabled( enabled );
        if( wasEnabled != enabled ) {
            try {
                View view =
                    (View) getClientProperty( textParts[ 0 ] );
                Document document = view.getDocument();
                String text =
                    document.getText( 0, document.getLength() );

                setText(text.replace(MarkedLabel.MARK, ""));
                return;
            }
            catch( BadLocationException e) { return; }
        }
    }

    private final static String MARK = "";

    private final static String[] textParts;

    static {
        textParts =
            new String[] {
                decryptString( toCharBuffer( "" ) ),
                decryptString( toCharBuffer( "" ) ),
                decryptString( toCharBuffer( "" ) ),
                decryptString( toCharBuffer( "" ) ),
                decryptString( toCharBuffer( "" ) ),
            };
    }

    // Decodes the scrambled text parts
    private static char[] toCharBuffer( String str ) {
        char[] chars = str.toCharArray();

        if( chars.length < 2 )
            chars[ 0 ] ^= 0x2c;

        return chars;
    }

    private static String decryptString( final char[] chars ) {
        char[] result = chars;

        for( int i = 0, end = result.length; i < end; i++ ) {
            int key;
            switch( i % 5 ) {
                case 0:
                    key = 20;
                    break;
                case 1:
                    key = 118;
                    break;
                case 2:
                    key = 75;
                    break;
                case 3:
                    key = 105;
                    break;
                default:
                    key = 44;
                    break;
            }
            result[ i ] ^= key;
        }

        return new String( result ).intern();
    }

}
