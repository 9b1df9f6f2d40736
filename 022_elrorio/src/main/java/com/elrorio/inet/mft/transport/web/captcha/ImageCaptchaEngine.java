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
import java.util.List;

class ImageCaptchaEngine extends ListImageCaptchaEngine {

    private static final int CAPTCHA_WIDTH = 310;
    private static final int CAPTCHA_HEIGHT = 60;
    private static final int MIN_FONT_SIZE = 40;
    private static final int MAX_FONT_SIZE = 50;
    private static final int MIN_WORD_LENGTH = 6;
    private static final int MAX_WORD_LENGTH = 8;

    @Override
    protected void buildInitialFactories() {
        ComposeDictionaryWordGenerator words =
                new ComposeDictionaryWordGenerator(new FileDictionary(STRINGS[1]));
        GlyphsPaster wordOnImage = new GlyphsPaster(MIN_WORD_LENGTH, MAX_WORD_LENGTH,
                new SingleColorGenerator(new Color(0, 0, 80)),
                new GlyphsVisitors[]{
                        new TranslateGlyphsVerticalRandomVisitor(1),
                        new OverlapGlyphsUsingShapeVisitor(3),
                        new HorizontalSpaceGlyphsVisitor(4),
                        new TranslateAllToRandomPointVisitor(),
                },
                new GlyphsDecorator[]{
                        new RandomLinesGlyphsDecorator(1.20d,
                                new SingleColorGenerator(new Color(0, 0, 80)), 2d, 25d),
                        new RandomLinesGlyphsDecorator(1.0d, new SingleColorGenerator(new Color(238, 238, 238)), 1, 25d)
                });
        PinchFilter pinch1 = new PinchFilter();
        pinch1.setAmount(-0.5f);
        pinch1.setRadius(70);
        pinch1.setAngle((float) Math.PI / 16);
        pinch1.setCentreX(0.5f);
        pinch1.setCentreY(-0.01f);
        pinch1.setEdgeAction(1);
        PinchFilter pinch2 = new PinchFilter();
        pinch2.setAmount(-0.60f);
        pinch2.setRadius(70);
        pinch2.setAngle((float) Math.PI / 16);
        pinch2.setCentreX(0.30f);
        pinch2.setCentreY(1.01f);
        pinch2.setEdgeAction(1);
        PinchFilter pinch3 = new PinchFilter();
        pinch3.setAmount(-0.60f);
        pinch3.setRadius(70);
        pinch3.setAngle((float) Math.PI / 16);
        pinch3.setCentreX(0.80f);
        pinch3.setCentreY(-0.01f);
        pinch3.setEdgeAction(1);
        List<ImageDeformation> deformations = Arrays.asList(
                new ImageDeformationByBufferedImageOp(pinch1),
                new ImageDeformationByBufferedImageOp(pinch2),
                new ImageDeformationByBufferedImageOp(pinch3));
        DeformedComposedWordToImage imageGenerator = new DeformedComposedWordToImage(false,
                new RandomFontGenerator(MIN_FONT_SIZE, MAX_FONT_SIZE,
                        new Font[]{new Font(STRINGS[0], Font.BOLD, MAX_FONT_SIZE),
                                new Font(STRINGS[2], Font.PLAIN, MAX_FONT_SIZE),
                                new Font(STRINGS[3], Font.BOLD, MAX_FONT_SIZE)}, false),
                new UniColorBackgroundGenerator(CAPTCHA_WIDTH, CAPTCHA_HEIGHT),
                wordOnImage, Collections.emptyList(),
                Collections.emptyList(),
                deformations);
        addFactory(new GimpyFactory(words, imageGenerator, false));
    }

    private static final String[] STRINGS;

    // Decodes the obscured string table: two blocks of length-prefixed chunks, each block with its own key.
    static {
        String[] strings = new String[4];
        int count = 0;
        String data = "";
        int length = data.length();
        char chunkLength = '\u0005';
        int key = 127;
        boolean lastBlock = false;
        int index = -1;
        while (true) {
            index++;
            char[] chars = data.substring(index, index + chunkLength).toCharArray();
            int position = 0;
            do {
                int mask;
                switch (position % 7) {
                    case 0:
                        mask = 25;
                        break;
                    case 1:
                        mask = 64;
                        break;
                    case 2:
                        mask = 98;
                        break;
                    case 3:
                        mask = 112;
                        break;
                    case 4:
                        mask = 35;
                        break;
                    case 5:
                        mask = 17;
                        break;
                    default:
                        mask = 41;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (key ^ mask));
                position++;
            } while (position < chars.length);
            strings[count++] = new String(chars).intern();
            if ((index += chunkLength) < length) {
                chunkLength = data.charAt(index);
                continue;
            }
            if (lastBlock) {
                break;
            }
            data = "";
            length = data.length();
            chunkLength = '\u0007';
            key = 2;
            lastBlock = true;
            index = -1;
        }
        STRINGS = strings;
    }
}
