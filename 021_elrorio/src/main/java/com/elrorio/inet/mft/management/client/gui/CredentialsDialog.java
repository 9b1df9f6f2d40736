package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.windows.StandardDialog;

public class CredentialsDialog extends StandardDialog {
   
    private static final String dialogTitle = decodeString(decodeChars(""));

    public CredentialsDialog(EventContext context) {
        
        super( null, new StringResource( context, dialogTitle ).toString(), new DbCredentialsPanel( context ), context );
        
    }

    public String getUsername() {
        
        return ((DbCredentialsPanel)content).getUser();
        
    }

    public String getPassword() {
        
        return ((DbCredentialsPanel)content).getPassword();
        
    }

    private static char[] decodeChars( String source ) {
       
        char[] chars = source.toCharArray();
        if( chars.length < 2 )
           chars[ 0 ] = (char)( chars[ 0 ] ^ 0x3E );
        
        return chars;
        
     }

     
     // XOR-decodes an obfuscated string constant
     private static String decodeString( char[] chars ) {
        
        for( int i = 0, n = chars.length; i < n; i++ ) {
         switch( i % 5 ) {
           case 0  : chars[ i ] = (char)( chars[ i ] ^ 0x0E ); break; 
           case 1  : chars[ i ] = (char)( chars[ i ] ^ 0x6A ); break;
           case 2  : chars[ i ] = (char)( chars[ i ] ^ 0x18 ); break;
           case 3  : chars[ i ] = (char)( chars[ i ] ^ 0x42 ); break;
           default : chars[ i ] = (char)( chars[ i ] ^ 0x3E ); break;
         }
        }
        
        return new String( chars ).intern();
        
     }
    
}
