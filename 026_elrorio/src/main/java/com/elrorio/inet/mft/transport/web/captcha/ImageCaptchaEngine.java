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
import com.octo.captcha.component.word.FileDictionary;
import com.octo.captcha.component.word.wordgenerator.ComposeDictionaryWordGenerator;
import com.octo.captcha.engine.image.ListImageCaptchaEngine;
import com.octo.captcha.image.gimpy.GimpyFactory;

import java.awt.Color;
import java.awt.Font;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * {@code ImageCaptchaEngine} is a ListImageCaptchaEngine implementation that generates "gimpy" captcha images
 * by distorting and overlapping words from a dictionary.
 */
class ImageCaptchaEngine extends ListImageCaptchaEngine {

    private static final int CAPTCHA_WIDTH = 310;
    private static final int CAPTCHA_HEIGHT = 60;
    private static final int MIN_FONT_SIZE = 40;
    private static final int MAX_FONT_SIZE = 50;
    private static final int MIN_WORD_LENGTH = 6;
    private static final int MAX_WORD_LENGTH = 8;

    @Override
    protected void buildInitialFactories() {

        FileDictionary words = new FileDictionary(resourceNames[3]);
        ComposeDictionaryWordGenerator wordGenerator = new ComposeDictionaryWordGenerator(words);

        RandomFontGenerator fontGenerator = new RandomFontGenerator(
                MIN_FONT_SIZE,
                MAX_FONT_SIZE,
                new Font[]{new Font(resourceNames[0], Font.BOLD, MAX_FONT_SIZE),
                        new Font(resourceNames[2], Font.PLAIN, MAX_FONT_SIZE),
                        new Font(resourceNames[1], Font.BOLD, MAX_FONT_SIZE)
                },
                false
        );

        GlyphsPaster textPaster = new GlyphsPaster(
                MIN_WORD_LENGTH,
                MAX_WORD_LENGTH,
                new SingleColorGenerator(new Color(0, 0, 80)),
                new GlyphsVisitors[]{
                        new TranslateGlyphsVerticalRandomVisitor(1.0D),
                        new OverlapGlyphsUsingShapeVisitor(3.0D),
                        new HorizontalSpaceGlyphsVisitor(4),
                        new TranslateAllToRandomPointVisitor()
                },
                new GlyphsDecorator[]{
                        new RandomLinesGlyphsDecorator(1.2D, new SingleColorGenerator(new Color(0, 0, 80)), 2, 25),
                        new RandomLinesGlyphsDecorator(1.0D, new SingleColorGenerator(new Color(238, 238, 238)), 1, 25d)
                });

        PinchFilter pinch = new PinchFilter();
        pinch.setAmount(-0.5F);
        pinch.setRadius(70);
        pinch.setAngle(0.19634955F);
        pinch.setCentreX(0.5F);
        boolean enabled = ChallengeFormat.ParseException.isEnabled();
        pinch.setCentreY(-0.01F);
        pinch.setEdgeAction(1);

        PinchFilter pinch2 = new PinchFilter();
        pinch2.setAmount(-0.6F);
        pinch2.setRadius(70);
        pinch2.setAngle(0.19634955F);
        pinch2.setCentreX(0.3F);
        pinch2.setCentreY(1.01F);
        pinch2.setEdgeAction(1);

        PinchFilter pinch3 = new PinchFilter();
        pinch3.setAmount(-0.6F);
        pinch3.setRadius(70);
        pinch3.setAngle(0.19634955F);
        pinch3.setCentreX(0.8F);
        pinch3.setCentreY(-0.01F);
        pinch3.setEdgeAction(1);

        List<ImageDeformation> postDeformation = Arrays.asList(
                new ImageDeformation[]{
                        new ImageDeformationByBufferedImageOp(pinch),
                        new ImageDeformationByBufferedImageOp(pinch2),
                        new ImageDeformationByBufferedImageOp(pinch3),
                });

        DeformedComposedWordToImage wordToImage = new DeformedComposedWordToImage(
                false,
                fontGenerator,
                new UniColorBackgroundGenerator(CAPTCHA_WIDTH, CAPTCHA_HEIGHT),
                textPaster,
                Collections.emptyList(),
                Collections.emptyList(),
                postDeformation);

        addFactory(new GimpyFactory(wordGenerator, wordToImage, false));
        if (enabled) {
            Parameters.setValues(new String[4]);
        }
    }

    private static final String[] resourceNames;

    static {
        // the names are stored in two packed strings of length-prefixed, xor-encoded chunks
        String[] names = new String[4];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 5;
        int key = 107;
        boolean lastPart = false;
        int pos = -1;
        while (true) {
            pos++;
            names[count++] = decode(packed.substring(pos, pos + chunkLength), key);
            pos += chunkLength;
            if (pos < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            if (lastPart) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = 7;
            key = 23;
            pos = -1;
            lastPart = true;
        }
        resourceNames = names;
    }

    private static String decode(String s, int key) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 101;
                    break;
                case 1:
                    mask = 119;
                    break;
                case 2:
                    mask = 4;
                    break;
                case 3:
                    mask = 88;
                    break;
                case 4:
                    mask = 84;
                    break;
                case 5:
                    mask = 102;
                    break;
                default:
                    mask = 29;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

}
