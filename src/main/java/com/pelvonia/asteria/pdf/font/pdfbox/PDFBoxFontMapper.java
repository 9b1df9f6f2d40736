/*
 * Resolves fonts by face name and bold and italic flags, and measures text with them for PDF
 * output, using static state that every caller shares. A lookup checks the size-limited cache
 * first. On the first miss, init clears the cache and the factory's registrations, registers each
 * font root from the configuration and applies a configured cache size, and the factory result is
 * then cached. setXconfDirectory rereads the configuration and reruns init, which also empties the
 * cache.
 */
package com.pelvonia.asteria.pdf.font.pdfbox;

import java.io.IOException;
import java.util.Set;

public class PDFBoxFontMapper
{
	private static final int DEFAULT_FONT_CACHE_SIZE                                               = 200;
	private static PDFBoxFontCache FONTCACHE                                                       = new PDFBoxFontCache(DEFAULT_FONT_CACHE_SIZE);
	private static PDFConfiguration PDFCONFIG                                                      = new PDFConfiguration();
	private static boolean B_ROOTS_REGISTERED                                                      = false;

	/**
	 * Only TrueTypeFontWrapper results from the factory are cached and returned; any other result,
	 * or none, gives null.
	 */
	public static PDFBoxFontWrapper getFont(String faceName, boolean bold, boolean italic)
	{
		PDFBoxFontWrapper ret = null;
		TrueTypeFontWrapper font = FONTCACHE.getFont(faceName, bold, italic);
		
		if(font != null) return font;
		else
		{
			// Registration runs on the first cache miss; later misses go straight to the factory.
			if(!B_ROOTS_REGISTERED){
				init();
			}
		}
		
		PDFBoxFontWrapper fontInfo = PDFBoxFontFactory.getFont(faceName, bold, italic);
		if(fontInfo != null && fontInfo instanceof TrueTypeFontWrapper) {
			FONTCACHE.addFont(faceName, bold, italic, (TrueTypeFontWrapper)fontInfo);
			ret = fontInfo;
		}
		
		return ret;
	}
	
	public static void setXconfDirectory(String dir){
		if(dir != null){
			PDFCONFIG.setXconfDirectory(dir);
		}
		PDFCONFIG.readConfiguration();
		init();
	}

	/**
	 * Adds the two magnitudes when the descent is negative: an ascent of 9 and a descent of -3 at
	 * the given size give 12.
	 */
	public static float getFontHeight(PDFBoxFontWrapper font, float pointSize)
	{
		return font.getAscent(pointSize) - font.getDescent(pointSize);
	}

	public static float getTextWidth(String text, String faceName, float pointSize, boolean bold, boolean italic) 
	{
		// Line breaks add no width, so both kinds are removed before measuring; a missing font or
		// a measuring error yields 0.
		String contentText = text.replaceAll("\n", "");
		contentText = contentText.replaceAll("\r", "");
		
		PDFBoxFontWrapper font = getFont(faceName, bold, italic);
		
			
		if(font != null){
			try {
				return font.getTextWidth(contentText, pointSize);
			} catch (IOException e) {
				PDFBoxFontFactory.logError(String.format("Could not get font width of text %s using font %s", text, faceName));
				return 0;
			}
		}
		
		return 0;
	}

	public static float getTextWidth(PDFBoxFontWrapper font, String text, float pointSize)
	{
		String contentText = text.replaceAll("\n", "");
		contentText = contentText.replaceAll("\r", "");
		
		try {
			return font.getTextWidth(contentText, pointSize);
		} catch (IOException e) {
			PDFBoxFontFactory.logError(String.format("Could not get font width of text %s using font %s", text, font.getName()));
			return 0;
		}
	}

	private static void registerRoots() {
		B_ROOTS_REGISTERED = true;
		Set<String> roots = PDFCONFIG.getFontRootPaths();
		for(String root : roots){
			PDFBoxFontFactory.register(root);
		}
	}

	private static void init() {
		FONTCACHE.clear();
		PDFBoxFontFactory.clearRegisteredFonts();
		registerRoots();
		// -1 marks a size the configuration did not set and leaves the cache at its current limit;
		// 0 is passed through.
		if(PDFCONFIG.getFontCacheSize() > -1){
			FONTCACHE.setMaxSize(PDFCONFIG.getFontCacheSize());
		}
	}

}
