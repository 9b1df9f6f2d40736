package com.elrorio.inet.mft.transport.web.captcha;

import com.jhlabs.image.PinchFilter;
import com.elrorio.util.Parameters;
import com.octo.captcha.component.image.backgroundgenerator.UniColorBackgroundGenerator;
import com.octo.captcha.component.image.color.SingleColorGenerator;
import com.octo.captcha.component.image.deformation.ImageDeformation;
import com.octo.captcha.component.image.deformation.ImageDeformationByBufferedImageOp;
import com.octo.captcha.component.image.fontgenerator.RandomFontGenerator;
import com.octo.captcha.component.image.textpaster.GlyphsPaster;
import com.octo.captcha.component.image.textpaster.glyphsdecorator.GlyphsDecorator;
import com.octo.captcha.component.image.textpaster.glyphsdecorator.RandomLinesGlyphsDecorator;
import com.octo.captcha.component.image.textpaster.glyphsvisitor.GlyphsVisitors;
import com.octo.captcha.component.image.textpaster.glyphsvisitor.HorizontalSpaceGlyphsVisitor;
import com.octo.captcha.component.image.textpaster.glyphsvisitor.OverlapGlyphsUsingShapeVisitor;
import com.octo.captcha.component.image.textpaster.glyphsvisitor.TranslateAllToRandomPointVisitor;
import com.octo.captcha.component.image.textpaster.glyphsvisitor.TranslateGlyphsVerticalRandomVisitor;
import com.octo.captcha.component.image.wordtoimage.DeformedComposedWordToImage;
import com.octo.captcha.component.image.wordtoimage.WordToImage;
import com.octo.captcha.component.word.FileDictionary;
import com.octo.captcha.component.word.wordgenerator.ComposeDictionaryWordGenerator;
import com.octo.captcha.engine.image.ListImageCaptchaEngine;
import com.octo.captcha.image.gimpy.GimpyFactory;

import java.awt.Color;
import java.awt.Font;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

class ImageCaptchaEngine extends ListImageCaptchaEngine {

	private static final int CAPTCHA_WIDTH = 310;
	private static final int CAPTCHA_HEIGHT = 60;
	private static final int MIN_FONT_SIZE = 40;
	private static final int MAX_FONT_SIZE = 50;
	private static final int MIN_WORD_LENGTH = 6;
	private static final int MAX_WORD_LENGTH = 8;

	private static final String[] resources;

	static {
		resources = new String[4];
		// the resource names are stored encoded in two length-prefixed blocks
		int count = decodeBlock("", 5, 60, 0);
		decodeBlock("", 8, 62, count);
	}

	private static int decodeBlock(String data, int firstLength, int base, int index) {
		int length = firstLength;
		int position = 0;
		while (true) {
			char[] chars = data.substring(position, position + length).toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int k = i % 7;
				chars[i] = (char) (chars[i] ^ (base ^ (k == 0 ? 105 : k == 1 ? 82 : k == 2 ? 84
						: k == 3 ? 29 : k == 4 ? 92 : k == 5 ? 32 : 107)));
			}
			resources[index++] = new String(chars).intern();
			position += length;
			if (position >= data.length()) {
				return index;
			}
			length = data.charAt(position++);
		}
	}

	@Override
	protected void buildInitialFactories() {

		ComposeDictionaryWordGenerator wordGenerator = new ComposeDictionaryWordGenerator(
				new FileDictionary(resources[2]));

		GlyphsPaster paster = new GlyphsPaster(MIN_WORD_LENGTH, MAX_WORD_LENGTH,
				new SingleColorGenerator(new Color(0, 0, 80)),
				new GlyphsVisitors[]{new TranslateGlyphsVerticalRandomVisitor(1),
						new OverlapGlyphsUsingShapeVisitor(3),
						new HorizontalSpaceGlyphsVisitor(4),
						new TranslateAllToRandomPointVisitor()},
				new GlyphsDecorator[]{
						new RandomLinesGlyphsDecorator(1.2,
								new SingleColorGenerator(new Color(0, 0, 80)),
								2, 25),
						new RandomLinesGlyphsDecorator(1,
								new SingleColorGenerator(
										new Color(238, 238, 238)), 1, 25)});

		PinchFilter filter1 = new PinchFilter();
		int state = ChallengeFormat.getState();
		filter1.setAmount((float) -0.5);
		filter1.setRadius(70);
		filter1.setAngle(0.19634954375f);
		filter1.setCentreX(0.5f);
		filter1.setCentreY(-0.01f);
		filter1.setEdgeAction(1);

		PinchFilter filter2 = new PinchFilter();
		filter2.setAmount((float) -0.6);
		filter2.setRadius(70);
		filter2.setAngle(0.19634954375f);
		filter2.setCentreX(0.3f);
		filter2.setCentreY(1.01f);
		filter2.setEdgeAction(1);

		PinchFilter filter3 = new PinchFilter();
		filter3.setAmount((float) -0.6);
		filter3.setRadius(70);
		filter3.setAngle(0.19634954375f);
		filter3.setCentreX(0.8f);
		filter3.setCentreY(-0.01f);
		filter3.setEdgeAction(1);

		List<ImageDeformation> filters = Arrays.asList(
				new ImageDeformationByBufferedImageOp(filter1),
				new ImageDeformationByBufferedImageOp(filter2),
				new ImageDeformationByBufferedImageOp(filter3));

		// Deformed gimpy
		WordToImage deformedComposedWordToImage = new DeformedComposedWordToImage(
				false,
				new RandomFontGenerator(MIN_FONT_SIZE, MAX_FONT_SIZE,
						new Font[]{
								new Font(resources[0], Font.BOLD,	MAX_FONT_SIZE),
								new Font(resources[1], Font.PLAIN,	MAX_FONT_SIZE),
								new Font(resources[3], Font.BOLD,	MAX_FONT_SIZE)},
						false),
				new UniColorBackgroundGenerator(CAPTCHA_WIDTH, CAPTCHA_HEIGHT),
				paster, Collections.<ImageDeformation>emptyList(),
				Collections.<ImageDeformation>emptyList(), filters);
		this.addFactory(new GimpyFactory(wordGenerator,
				deformedComposedWordToImage, false));
		if (state != 0) {
			Parameters.setFlags(new int[2]);
		}
	}
}
