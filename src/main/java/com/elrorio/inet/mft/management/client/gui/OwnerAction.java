package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class OwnerAction extends AbstractAction {

	private final WebDavConfigurationPanel owner;
    
    private static final String strings;

	public OwnerAction(EventContext context, WebDavConfigurationPanel owner) {
		super(new StringResource(context, strings).toString());
		Assert.notNull(owner);
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent event) {
		WebDavConfigurationPanel.populateLanguages(owner, WebDavConfigurationPanel.getDefaultConfiguration(owner));
	}

    static{
        strings  = decryptString(
                toXorChars(""));
    }

    private static char[] toXorChars( String input ) {
        char[] chars = input.toCharArray();
        if ( chars.length < 2 ) {
            chars[0] = (char) ( chars[0] ^ 2 );
        }
        return chars;
    }

    private static String decryptString( char[] chars ) {
        char[] array = chars;

        for ( int i = 0, len = array.length; i < len; i++ ) {
            char c = array[i];
            int k;
            switch ( i % 5 ) {
                case 0  : k = 13; break;
                case 1  : k = 126; break;
                case 2  : k = 116; break;
                case 3  : k = 79; break;
                default : k = 2; break;
            }
            array[i] = (char)( c ^ k );
        }

        return new String( array ).intern();
    }
}
