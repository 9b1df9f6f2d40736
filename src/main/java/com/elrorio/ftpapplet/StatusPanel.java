package com.elrorio.ftpapplet;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class StatusPanel extends JPanel {

	private static final String message = decodeString(116, decodeChars(""));
	
    public StatusPanel(AppContext app)
    {
		setLayout(new FlowLayout(FlowLayout.CENTER));
        setBackground(app.getPanelBackground());
        JLabel msg = new JLabel(message);
        msg.setForeground(Color.RED);
        msg.setFont(msg.getFont().deriveFont(Font.BOLD));
        add(msg);
    }

	private static char[] decodeChars(String encoded)
	{
		char[] bytes = encoded.toCharArray();
		if (bytes.length < 2)
			bytes[0] ^= 79;
		return bytes;
	}

	private static String decodeString(int k, char[] bytes)
	{
		int l = bytes.length;
		for (int i = 0; i < l; ++i) {
			switch(i % 7) {
				case 0: bytes[i] ^= k ^ 61; break;
				case 1: bytes[i] ^= k ^ 87; break;
				case 2: bytes[i] ^= k ^ 53; break;
				case 3: bytes[i] ^= k ^ 103; break;
				case 4: bytes[i] ^= k ^ 96; break;
				case 5: bytes[i] ^= k ^ 76; break;
				case 6: bytes[i] ^= k ^ 79; break;
			}
		}
		return new String(bytes).intern();
	}
}
