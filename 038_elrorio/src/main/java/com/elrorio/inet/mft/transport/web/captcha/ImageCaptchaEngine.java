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

    private static final String[] STRINGS;

    static {
        String[] decoded = new String[4];
        int count = decodeInto(decoded, 0, "", 5, 7);
        decodeInto(decoded, count, "", 13, 61);
        STRINGS = decoded;
    }

    private static final int CAPTCHA_WIDTH = 310;
    private static final int CAPTCHA_HEIGHT = 60;
    private static final int MIN_FONT_SIZE = 40;
    private static final int MAX_FONT_SIZE = 50;
    private static final int MIN_WORD_LENGTH = 6;
    private static final int MAX_WORD_LENGTH = 8;

    // Decodes the length-prefixed chunks of an encoded string into the target array and returns the next free index
    private static int decodeInto(String[] target, int index, String encoded, int firstLength, int key) {
        int length = firstLength;
        int position = 0;
        while (true) {
            char[] chars = encoded.substring(position, position + length).toCharArray();
            int i = 0;
            do {
                chars[i] = (char) (chars[i] ^ (key ^ mask(i)));
                i++;
            } while (i < chars.length);
            target[index++] = new String(chars).intern();
            position += length;
            if (position >= encoded.length()) {
                return index;
            }
            length = encoded.charAt(position);
            position++;
        }
    }

    private static int mask(int position) {
        switch (position % 7) {
            case 0:
                return 70;
            case 1:
                return 42;
            case 2:
                return 12;
            case 3:
                return 9;
            case 4:
                return 32;
            case 5:
                return 86;
            default:
                return 84;
        }
    }

    protected void buildInitialFactories() {
        ComposeDictionaryWordGenerator words = new ComposeDictionaryWordGenerator(new FileDictionary(STRINGS[3]));

        GlyphsPaster textPaster = new GlyphsPaster(
                MIN_WORD_LENGTH, MAX_WORD_LENGTH,
                new SingleColorGenerator(new Color(0, 0, 80)),
                new GlyphsVisitors[] {
                        new TranslateGlyphsVerticalRandomVisitor(1.0D),
                        new OverlapGlyphsUsingShapeVisitor(3.0D),
                        new HorizontalSpaceGlyphsVisitor(4),
                        new TranslateAllToRandomPointVisitor()
                },
                new GlyphsDecorator[] {
                        new RandomLinesGlyphsDecorator(1.2D, new SingleColorGenerator(new Color(0, 0, 80)), 2.0D, 25.0D),
                        new RandomLinesGlyphsDecorator(1.0D, new SingleColorGenerator(new Color(238, 238, 238)), 1.0D, 25.0D)
                }
        );
        PinchFilter pinch1 = new PinchFilter();
        pinch1.setAmount(-0.5F);
        String[] flags = ChallengeFormat.ParseException.getFlags();
        pinch1.setRadius(70F);
        pinch1.setAngle(0.19634955F);
        pinch1.setCentreX(0.5F);
        pinch1.setCentreY(-0.01F);
        pinch1.setEdgeAction(1);

        PinchFilter pinch2 = new PinchFilter();
        pinch2.setAmount(-0.6F);
        pinch2.setRadius(70F);
        pinch2.setAngle(0.19634955F);
        pinch2.setCentreX(0.3F);
        pinch2.setCentreY(1.01F);
        pinch2.setEdgeAction(1);

        PinchFilter pinch3 = new PinchFilter();
        pinch3.setAmount(-0.6F);
        pinch3.setRadius(70F);
        pinch3.setAngle(0.19634955F);
        pinch3.setCentreX(0.8F);
        pinch3.setCentreY(-0.01F);
        pinch3.setEdgeAction(1);

        List<ImageDeformationByBufferedImageOp> deformations = Arrays.asList(
                new ImageDeformationByBufferedImageOp(pinch1),
                new ImageDeformationByBufferedImageOp(pinch2),
                new ImageDeformationByBufferedImageOp(pinch3)
        );
        RandomFontGenerator fonts = new RandomFontGenerator(
                MIN_FONT_SIZE, MAX_FONT_SIZE,
                new Font[] {
                        new Font(STRINGS[0], Font.BOLD, MAX_FONT_SIZE),
                        new Font(STRINGS[1], Font.PLAIN, MAX_FONT_SIZE),
                        new Font(STRINGS[2], Font.BOLD, MAX_FONT_SIZE)
                },
                false
        );
        WordToImage words2image = new DeformedComposedWordToImage(
                false,
                fonts,
                new UniColorBackgroundGenerator(CAPTCHA_WIDTH, CAPTCHA_HEIGHT),
                textPaster,
                Collections.<ImageDeformation>emptyList(),
                Collections.<ImageDeformation>emptyList(),
                deformations
        );
        this.addFactory(new GimpyFactory(words, words2image, false));
        if (flags == null) {
            Parameters.setState(Parameters.getState() + 1);
        }
    }
}
