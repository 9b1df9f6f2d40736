package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.web;

import com.elrorio.util.Localizer;

import java.awt.Component;

import javax.swing.JOptionPane;

public class ErrorReporter {

    
    private final Component parent;
    private final Localizer localizer;


    public ErrorReporter(Component parent) {
        this.parent = parent;
        localizer = new Localizer(strings[5]);
    }


    public void showError() {
        JOptionPane.showMessageDialog(parent, 
                localizer.getString(strings[1]), 
                localizer.getString(strings[0]), 
                JOptionPane.ERROR_MESSAGE);
    }

    public void showFailure() {
        JOptionPane.showMessageDialog(parent, 
                localizer.getString(strings[4]), 
                localizer.getString(strings[0]), 
                JOptionPane.ERROR_MESSAGE);
    }


    public void showInfo() {
        JOptionPane.showMessageDialog(parent, 
                localizer.getString(strings[2]), 
                localizer.getString(strings[3]), 
                JOptionPane.INFORMATION_MESSAGE);
    }

    public void showNotice() {
        JOptionPane.showMessageDialog(parent, 
                localizer.getString(strings[7]), 
                localizer.getString(strings[6]), 
                JOptionPane.INFORMATION_MESSAGE);
    }
    
	private static final String[] strings;

	// decodes the string table; each character is XORed with a repeating five-value key
	static {
		String[] array = new String[8];
		String[] target = array;
		int currentStringIndex = 0;
		String currentString = "";
		int decodePhase = -1;
		while (true) {
			int phase = decodePhase;
			char[] chars = currentString.toCharArray();
			int limit = chars.length;

			for (int thisIndex = 0; thisIndex < limit; thisIndex++) {
				char sChar = chars[thisIndex];
				switch (thisIndex % 5) {

				case 0:
					sChar = (char) (sChar ^ 64);
					break;
				case 1:
					sChar = (char) (sChar ^ 22);
					break;
				case 2:
					sChar = (char) (sChar ^ 65);
					break;
				case 3:
					sChar = (char) (sChar ^ 119);
					break;
				default:
					sChar = (char) (sChar ^ 87);
				}
				chars[thisIndex] = sChar;
			}

			String tmpString = new String(chars).intern();
			switch (phase) {
            case 0:
                target[currentStringIndex] = tmpString;
                target = array;
                currentStringIndex = 2;
                currentString = "";
                decodePhase = 1;
                continue;
            case 1:
                target[currentStringIndex] = tmpString;
                target = array;
                currentStringIndex = 3;
                currentString = "";
                decodePhase = 2;
                continue;
            case 2:
                target[currentStringIndex] = tmpString;
                target = array;
                currentStringIndex = 4;
                currentString = "";
                decodePhase = 3;
                continue;
            case 3:
                target[currentStringIndex] = tmpString;
                target = array;
                currentStringIndex = 5;
                currentString = "";
                decodePhase = 4;
                continue;
            case 4:
                target[currentStringIndex] = tmpString;
                target = array;
                currentStringIndex = 6;
                currentString = "";
                decodePhase = 5;
                continue;
            case 5:
                target[currentStringIndex] = tmpString;
                target = array;
                currentStringIndex = 7;
                currentString = "";
                decodePhase = 6;
                continue;
            case 6:
                target[currentStringIndex] = tmpString;
                break;
            default:
                target[currentStringIndex] = tmpString;
                target = array;
                currentStringIndex = 1;
                currentString = "";
                decodePhase = 0;
                continue;

			}
			break;
		}
		strings = array;

	}

}
