package com.elrorio.inet.mft.subsystems.gui.menu.settings.web;

import com.elrorio.util.Resources;
import com.elrorio.util.gui.tools.ImageFileChooser;

import java.awt.Component;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class WebSettingsDialogs {

    private final Component owner;
    private final Resources resources;
    

    public WebSettingsDialogs(Component owner) {
        this.owner = owner;
        resources = new Resources(encodedStrings[4]);
    }
    
    public void showHttpAddressError(LogoChooserListener listener) {
        JOptionPane.showMessageDialog(
                owner,
                resources.getString(encodedStrings[6]),
                resources.getString(encodedStrings[1]),
                JOptionPane.ERROR_MESSAGE);
        listener.onError();
    }

    public void showHttpsAddressError(LogoChooserListener listener) {
        JOptionPane.showMessageDialog(
                owner, 
                resources.getString(encodedStrings[5]), 
                resources.getString(encodedStrings[1]), 
                JOptionPane.ERROR_MESSAGE);
        listener.onError();
    }
    
    public void showDomainError(LogoChooserListener listener) {
        JOptionPane.showMessageDialog(
                owner,
                resources.getString(encodedStrings[3]),
                resources.getString(encodedStrings[1]),
                JOptionPane.ERROR_MESSAGE);
        listener.onError();
    }

    public void chooseLogo(LogoChooserListener listener) {
        ImageFileChooser fileChooser = new ImageFileChooser(resources.getString(encodedStrings[0]));
        int option = fileChooser.showOpenDialog(owner);
        if (option == JFileChooser.APPROVE_OPTION) {
            listener.onFileSelected(fileChooser.getSelectedFile());
            if (WebSettingsPanel2.flag == 0) {
                return;
            }
        }
        listener.onFileCancelled();
    }
    
    public void showLogoError(LogoChooserListener listener, String detail) {
        JOptionPane.showMessageDialog(
                owner,
                resources.getString(encodedStrings[2], detail),
                resources.getString(encodedStrings[1]),
                JOptionPane.ERROR_MESSAGE);
        listener.onError();
    }
    private static final String[] encodedStrings = {
        xorDecode(decodeString("")),
        xorDecode(decodeString("")),
        xorDecode(decodeString("")),
        xorDecode(decodeString("")),
        xorDecode(decodeString("")),
        xorDecode(decodeString("")),
        xorDecode(decodeString(""))
    };
    
    private static char[] decodeString(String original) {
        char[] c = original.toCharArray();
        if (c.length < 2)
            c[0] = (char) (c[0] ^ '\006');
        return c;
    }

    private static String xorDecode(char[] c) {
        for (int i = 0; i < c.length; i++) {
            int x;
            switch (i % 5) {
            case 0:
                x = ']';
                break;
            case 1:
                x = '\004';
                break;
            case 2:
                x = '}';
                break;
            case 3:
                x = 'a';
                break;
            default:
                x = '\006';
                break;
            }
            c[i] = (char) (c[i] ^ x);
        }
        return new String(c).intern();
    }

}
