package com.elrorio.inet.mft.subsystems.triggers.gui;

import com.elrorio.util.Resources;

import java.awt.Component;

import javax.swing.JOptionPane;

public class NewActionMessageController {

    private final Component parent;
    private final Resources resources;

    public NewActionMessageController(Component parent) {
        this.parent = parent;
        this.resources = new Resources(strings[2]);
    }

    public void showInputError(Listener listener, String actionTitle) {
        JOptionPane.showMessageDialog(
                parent,
                resources.getString(strings[1], actionTitle),
                resources.getString(strings[0]),
                JOptionPane.ERROR_MESSAGE
        );

        listener.onInputErrorShown(this);
    }

    public static interface Listener {

        void onInputErrorShown(NewActionMessageController controller);
    }
    
      
   // Single-character literals get their first char pre-XORed before decoding
   private static char [] toCharBuffer(java.lang.String p_Str){
      char [] v_Buf = p_Str.toCharArray();
      if(v_Buf.length < 2)
         v_Buf[0] ^= 2;
      return v_Buf;
   }  

   // XOR-decodes a literal with a five-entry repeating key
   private static String decodeString(char [] p_Buf){
      StringBuilder v_Sb = new StringBuilder();
      int v_Key;
      for(int i=0; i< p_Buf.length; i++){
         switch(i % 5){
            case 0:
               v_Key = 77;
            break;
            case 1:
               v_Key = 69;
            break;
            case 2:
               v_Key = 18;
            break;
            case 3:
               v_Key = 4;
            break;
            default:
               v_Key = 2;
         }
         v_Sb.append( (char)( p_Buf[i] ^ v_Key ) );
      }
      return v_Sb.toString().intern();
   }  
   private static final java.lang.String strings[] = new java.lang.String[] {
      decodeString(toCharBuffer("")),
	decodeString(toCharBuffer("")),
      decodeString(toCharBuffer(""))
   };         
            

}
