package com.elrorio.inet.mft.subsystems.gui.domain.logging;

import com.elrorio.util.Resources;

import java.awt.Component;

import javax.swing.JOptionPane;

public class LoggingErrorDisplay {

    private final Component owner;
    private final Resources resources;

    private static final String[] resourceKeys = {decodeString(prepareKey("")),
            decodeString(prepareKey("")),
            decodeString(prepareKey(""))};

    public LoggingErrorDisplay(Component owner) {
        this.owner = owner;
        this.resources = new Resources(resourceKeys[2]);
    }

    public void showError(ErrorCallback callback) {
        String message = resources.getString(resourceKeys[1]);
        String title = resources.getString(resourceKeys[0]);
        JOptionPane.showMessageDialog(owner, message, title, JOptionPane.ERROR_MESSAGE);
        callback.onCancel();
    }

    private static char[] prepareKey(String value) {
        char[] chars = value.toCharArray();
        if(chars.length<2){
            chars[0]^=0x69;
        }
        return chars;
    }

    // XOR-decodes an obfuscated string constant with a repeating five-value mask
    static private String decodeString(char[] key)
    {
        int index=0;
        char[] chars=key;
        while(index<chars.length)
        {
            char k=chars[index];
            int mask;
            switch(index%5)
            {
                case 0:
                    mask=74;
                    break;
                case 1:
                    mask=72;
                    break;
                case 2:
                    mask=63;
                    break;
                case 3:
                    mask=57;
                    break;
                default:
                    mask=105;
                    break;
            }
            chars[index]=(char)(k ^ mask);
            index++;
        }
        return new String(chars).intern();
    }

}
