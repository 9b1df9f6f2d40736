package com.elrorio.ftpapplet;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * a panel showing a message in bold red text.
 * 
 */
public class ErrorPanel extends JPanel {

    private static final String message = unscramble( toScrambledChars( "" ) );

    /**
     * creates a new panel with the message.
     * 
     * @param app
     *            parent
     */
    public ErrorPanel( final AppContext app ) {

	// set up panel layout
	setLayout( new FlowLayout( FlowLayout.CENTER ) );
	setBackground( app.getStatusColor() );
	JLabel label = new JLabel( message );
	label.setForeground( Color.RED );
	label.setFont( label.getFont().deriveFont( Font.BOLD ) );
	add( label );

    }

    private static char[] toScrambledChars( String value ) {
	char[] chars = value.toCharArray();
	if ( chars.length < 2 ) {
	    chars[0] ^= 0x78;
	}
	return chars;
    }

    private static String unscramble( char[] obfuscated ) {
	final int length = obfuscated.length;
	for ( int i = 0; length > i; i++ ) {
	    int key;
	    switch ( i % 5 ) {
		case 0: {
		    key = 0x15;
		    break;
		}
		case 1: {
		    key = 0x08;
		    break;
		}
		case 2: {
		    key = 0x73;
		    break;
		}
		case 3: {
		    key = 0x19;
		    break;
		}
		default: {
		    key = 0x78;
		    break;
		}
	    }
	    obfuscated[i] ^= key;
	}
	return new String( obfuscated ).intern();
    }
}
