package com.elrorio.inet.mft.subsystems.triggers.gui;

import com.elrorio.util.Resources;

import java.awt.Component;

import javax.swing.JOptionPane;

public class NewActionMessageController{

    private final Component parent;
    private final Resources resources;

    public NewActionMessageController(Component component){
        this.parent = component;
        this.resources = new Resources(strings[0]);
    }

    public void showInputError(NewActionMessageController$Listener listener, String message){
        JOptionPane.showMessageDialog(parent, resources.getString(strings[1], message), resources.getString(strings[2]), JOptionPane.ERROR_MESSAGE);
        listener.onInputErrorShown(this);
    }
    
	private static final String[] strings = new String[]{
		xorToString(xorChars("")),
		xorToString(xorChars("")),
		xorToString(xorChars("")),
	};

	private static char[] xorChars(String str){
	  char[] chars = str.toCharArray();
	  if(chars.length < 2){
	    chars[0] ^= 29;
	  }
	  return chars;
	}
	
	private static String xorToString(char[] chars){
	  char[] scrambled = chars;
	  int length = scrambled.length;
	  char[] temp = scrambled;
	  for(int i = 0; i < length; i++){
	  	switch(i % 5){
	  		case 0: 
	  			temp[i] = (char) (temp[i] ^ 82);
	  			break;
	  		case 1: 
	  			temp[i] = (char) (temp[i] ^ 77);
	  			break;
	  		case 2: 
	  			temp[i] = (char) (temp[i] ^ 69);
	  			break;
	  		case 3: 
	  			temp[i] = (char) (temp[i] ^ 85);
	  			break;
	  		default: 
	  			temp[i] = (char) (temp[i] ^ 29);
	  			break;
	  	}
	  }
	  return new String(scrambled).intern();
	}
}
