package com.elrorio.inet.mft.transport.web.captcha;

import com.jhlabs.image.PinchFilter;
import com.elrorio.util.Parameters;
import com.octo.captcha.component.image.backgroundgenerator.BackgroundGenerator;
import com.octo.captcha.component.image.backgroundgenerator.UniColorBackgroundGenerator;
import com.octo.captcha.component.image.color.SingleColorGenerator;
import com.octo.captcha.component.image.deformation.ImageDeformation;
import com.octo.captcha.component.image.deformation.ImageDeformationByBufferedImageOp;
import com.octo.captcha.component.image.fontgenerator.FontGenerator;
import com.octo.captcha.component.image.fontgenerator.RandomFontGenerator;
import com.octo.captcha.component.image.textpaster.GlyphsPaster;
import com.octo.captcha.component.image.textpaster.TextPaster;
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
import com.octo.captcha.component.word.wordgenerator.WordGenerator;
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

    protected void buildInitialFactories() {
        String[] strings = ImageCaptchaEngine.decodedStrings;
        WordGenerator wordGenerator = new ComposeDictionaryWordGenerator(new FileDictionary(strings[2]));
        TextPaster textPaster = new GlyphsPaster(MIN_WORD_LENGTH, MAX_WORD_LENGTH, new SingleColorGenerator(new Color(0, 0, 80)),
                                                 new GlyphsVisitors[] {
                                                         new TranslateGlyphsVerticalRandomVisitor(1.0d),
                                                         new OverlapGlyphsUsingShapeVisitor(3d),
                                                         new HorizontalSpaceGlyphsVisitor(4),
                                                         new TranslateAllToRandomPointVisitor()
                                                 },
                                                 new GlyphsDecorator[] {
                                                         new RandomLinesGlyphsDecorator(1.2D,
                                                                                        new SingleColorGenerator(new Color(0, 0, 80)), 2D, 25D),
                                                         new RandomLinesGlyphsDecorator(1d,
                                                                                        new SingleColorGenerator(new Color(238, 238, 238)), 1D, 25D)
                                                                                                            });
        PinchFilter filter = new PinchFilter();
        filter.setAmount(-0.5F);
        filter.setRadius(70.0F);
        filter.setAngle(0.19634955F);
        filter.setCentreX(0.5F);
        filter.setCentreY(-0.01F);
        filter.setEdgeAction(1);

        String[] tags = ChallengeFormat.ParseException.getStrings();
        PinchFilter filter1 = new PinchFilter();
        filter1.setAmount(-0.6F);
        filter1.setRadius(70.0F);
        filter1.setAngle(0.19634955F);
        filter1.setCentreX(0.3F);
        filter1.setCentreY(1.01F);
        filter1.setEdgeAction(1);
        PinchFilter filter2 = new PinchFilter();
        filter2.setAmount(-0.6F);
        filter2.setRadius(70.0F);
        filter2.setAngle(0.19634955F);
        filter2.setCentreX(0.8F);
        filter2.setCentreY(-0.01F);
        filter2.setEdgeAction(1);
        List<ImageDeformation> deformations = Arrays
            .asList(new ImageDeformation[] {
                    new ImageDeformationByBufferedImageOp(filter),
                    new ImageDeformationByBufferedImageOp(filter1),
                    new ImageDeformationByBufferedImageOp(filter2)
            });
        BackgroundGenerator backgroundGenerator = new UniColorBackgroundGenerator(CAPTCHA_WIDTH, CAPTCHA_HEIGHT);
        FontGenerator fontGenerator = new RandomFontGenerator(MIN_FONT_SIZE, MAX_FONT_SIZE,
                                                              new Font[] {
                                                                      new Font(strings[3], Font.BOLD, MAX_FONT_SIZE),
                                                                      new Font(strings[1], Font.PLAIN, MAX_FONT_SIZE),
                                                                      new Font(strings[0], Font.BOLD, MAX_FONT_SIZE)
                                                              }, false);
        WordToImage wordToImage = new DeformedComposedWordToImage(false, fontGenerator, backgroundGenerator, textPaster, Collections
            .emptyList(), Collections.emptyList(), deformations);
        addFactory(new GimpyFactory(wordGenerator, wordToImage, false));
        if (tags != null) {
            Parameters.setTags(new String[1]);
        }
    }

    private static final String[] decodedStrings;

    static {
        // Decodes the length-prefixed string table; the second block uses its own key
        String[] strings = new String[4];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int partLength = 13;
        int position = -1;
        int key = 63;
        boolean lastBlock = false;
        int[] mask = {54, 72, 79, 1, 121, 63, 110};
        while (true) {
            position++;
            char[] chars = data.substring(position, position + partLength).toCharArray();
            int index = 0;
            do {
                chars[index] ^= key ^ mask[index % 7];
            } while (++index < chars.length);
            strings[count++] = new String(chars).intern();
            position += partLength;
            if (position < dataLength) {
                partLength = data.charAt(position);
            } else if (lastBlock) {
                break;
            } else {
                data = "";
                dataLength = data.length();
                partLength = 8;
                position = -1;
                key = 31;
                lastBlock = true;
            }
        }
        decodedStrings = strings;
    }

}
