package com.elrorio.ftpapplet;

import java.awt.Color;

public class HexColors {
	private HexColors() {

	}
	
	public static Color parseColor(String hexColor) {
		Color color = null;
		try {
			int r = Integer.parseInt(hexColor.substring(0, 2), 16);
			int g = Integer.parseInt(hexColor.substring(2, 4), 16);
			int b = Integer.parseInt(hexColor.substring(4, 6), 16);
			color = new Color(r, g, b);
		} catch (Exception e) {
		}
		return color;
	}
}
