package com.elrorio.inet.mft.transport.web.captcha;

import com.jhlabs.image.PinchFilter;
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
import com.octo.captcha.component.word.FileDictionary;
import com.octo.captcha.component.word.wordgenerator.ComposeDictionaryWordGenerator;
import com.octo.captcha.engine.image.ListImageCaptchaEngine;
import com.octo.captcha.image.gimpy.GimpyFactory;

import java.awt.Color;
import java.awt.Font;
import java.util.Arrays;
import java.util.Collections;

class ImageCaptchaEngine extends ListImageCaptchaEngine {
    private static final int CAPTCHA_WIDTH = 310;
    private static final int CAPTCHA_HEIGHT = 60;
    private static final int MIN_FONT_SIZE = 40;
    private static final int MAX_FONT_SIZE = 50;
    private static final int MIN_WORD_LENGTH = 6;
    private static final int MAX_WORD_LENGTH = 8;

    protected void buildInitialFactories() {

        ComposeDictionaryWordGenerator words = new ComposeDictionaryWordGenerator(
                new FileDictionary(resourceNames[0]));

        DeformedComposedWordToImage words2image;
        words2image = new DeformedComposedWordToImage(
                false,
                new RandomFontGenerator(
                        MIN_FONT_SIZE,
                        MAX_FONT_SIZE,
                        new Font[]{
                                new Font(resourceNames[1], Font.BOLD, MAX_FONT_SIZE),
                                new Font(resourceNames[3], Font.PLAIN, MAX_FONT_SIZE),
                                new Font(resourceNames[2], Font.BOLD, MAX_FONT_SIZE)},
                        false),
                new UniColorBackgroundGenerator(CAPTCHA_WIDTH, CAPTCHA_HEIGHT),
                new GlyphsPaster(
                        MIN_WORD_LENGTH,
                        MAX_WORD_LENGTH,
                        new SingleColorGenerator(new Color(0, 0, 80)),
                        new GlyphsVisitors[]
                                {
                                        new TranslateGlyphsVerticalRandomVisitor(1.0d),
                                        new OverlapGlyphsUsingShapeVisitor(3.d),
                                        new HorizontalSpaceGlyphsVisitor(4),
                                        new TranslateAllToRandomPointVisitor()
                                },
                        new GlyphsDecorator[]
                                {
                                        new RandomLinesGlyphsDecorator(
                                                1.2d,
                                                new SingleColorGenerator(new Color(0, 0, 80)), 2d, 25d),
                                        new RandomLinesGlyphsDecorator(
                                                1.0d,
                                                new SingleColorGenerator(new Color(238, 238, 238)), 1d, 25d)
                                }),
                Collections.emptyList(),
                Collections.emptyList(),
                Arrays.asList(new ImageDeformation[]{
                        new ImageDeformationByBufferedImageOp(left()),
                        new ImageDeformationByBufferedImageOp(right()),
                        new ImageDeformationByBufferedImageOp(top())}));

        addFactory(new GimpyFactory(words, words2image, false));

    }

    private static PinchFilter left() {
        PinchFilter transform = new PinchFilter();
        transform.setAmount(-0.5f);
        transform.setRadius(70);
        transform.setAngle((float) (Math.PI / 16));
        transform.setCentreX(0.5f);
        transform.setCentreY(-0.01f);
        transform.setEdgeAction(1);
        return transform;
    }

    private static PinchFilter right() {
        PinchFilter transform = new PinchFilter();
        transform.setAmount(-0.6f);
        transform.setRadius(70);
        transform.setAngle((float) (Math.PI / 16));
        transform.setCentreX(0.3f);
        transform.setCentreY(1.01f);
        transform.setEdgeAction(1);
        return transform;
    }

    private static PinchFilter top() {
        PinchFilter transform = new PinchFilter();
        transform.setAmount(-0.6f);
        transform.setRadius(70);
        transform.setAngle((float) (Math.PI / 16));
        transform.setCentreX(0.8f);
        transform.setCentreY(-0.01f);
        transform.setEdgeAction(1);
        return transform;
    }

    private static final String[] resourceNames;

    static {
        String[] decoded = new String[4];
        int count = decodeAll("", (char) 8, 4, decoded, 0);
        decodeAll("", (char) 13, 55, decoded, count);
        resourceNames = decoded;
    }

    // entries follow one another, each after the first preceded by its length
    private static int decodeAll(String encoded, char firstLength, int key, String[] target, int index) {
        int length = firstLength;
        int position = 0;
        while (true) {
            target[index++] = decode(encoded.substring(position, position + length), key);
            position += length;
            if (position >= encoded.length()) {
                return index;
            }
            length = encoded.charAt(position++);
        }
    }

    private static String decode(String text, int key) {
        char[] chars = text.toCharArray();
        for (int c = 0; c < chars.length; c++) {
            char data = chars[c];
            switch (c % 7) {
                case 0:
                    data ^= 4 ^ key;
                    break;
                case 1:
                    data ^= 31 ^ key;
                    break;
                case 2:
                    data ^= 18 ^ key;
                    break;
                case 3:
                    data ^= 123 ^ key;
                    break;
                case 4:
                    data ^= 94 ^ key;
                    break;
                case 5:
                    data ^= 67 ^ key;
                    break;
                default:
                    data ^= 84 ^ key;
                    break;
            }
            chars[c] = data;
        }
        return new String(chars).intern();
    }
}
