package com.elrorio.ftpapplet;

import java.awt.image.RGBImageFilter;

/**
 * <p> Image filter that keeps the colour of every pixel and makes it half transparent.
 */
class TransparencyFilter extends RGBImageFilter {

	TransparencyFilter(ImageButtonCanvas parent) {
		super();
		owner = parent;
		canFilterIndexColorModel = true;
	}

	@Override
	public int filterRGB(int x, int y, int rgb) {
		int colorMask = 0xFFFFFF;
		int alphaBits = 0x80000000;
		return (rgb & colorMask) | alphaBits;
	}

	final ImageButtonCanvas owner;

}
