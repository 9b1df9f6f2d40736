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

class ImageCaptchaEngine extends ListImageCaptchaEngine {

  private static final String[] resourceStrings;

  private static final int CAPTCHA_WIDTH = 310;
  private static final int CAPTCHA_HEIGHT = 60;
  private static final int MIN_FONT_SIZE = 40;
  private static final int MAX_FONT_SIZE = 50;
  private static final int MIN_WORD_LENGTH = 6;
  private static final int MAX_WORD_LENGTH = 8;

  protected void buildInitialFactories() {
    String[] strings = resourceStrings;
    ComposeDictionaryWordGenerator generator = new ComposeDictionaryWordGenerator(new FileDictionary(strings[3]));
    int state = ChallengeFormat.ParseException.getState();
    List deformations = Arrays.asList(new ImageDeformation[] {
        new ImageDeformationByBufferedImageOp(createDeformation(0.5D, -0.01D, 70.0D, 0.5D, 0.19634955F)),
        new ImageDeformationByBufferedImageOp(createDeformation(0.3D, 1.01D, 70.0D, 0.6D, 0.19634955F)),
        new ImageDeformationByBufferedImageOp(createDeformation(0.8D, -0.01D, 70.0D, 0.6D, 0.19634955F))
    });
    DeformedComposedWordToImage wordToImage = new DeformedComposedWordToImage(false,
        new RandomFontGenerator(MIN_FONT_SIZE, MAX_FONT_SIZE, new Font[] {
            new Font(strings[1], Font.BOLD, MAX_FONT_SIZE),
            new Font(strings[2], Font.PLAIN, MAX_FONT_SIZE),
            new Font(strings[0], Font.BOLD, MAX_FONT_SIZE) }, false),
        new UniColorBackgroundGenerator(CAPTCHA_WIDTH, CAPTCHA_HEIGHT),
        new GlyphsPaster(MIN_WORD_LENGTH, MAX_WORD_LENGTH, new SingleColorGenerator(new Color(0, 0, 80)),
            new GlyphsVisitors[] {
                new TranslateGlyphsVerticalRandomVisitor(1.0D),
                new OverlapGlyphsUsingShapeVisitor(3.0D),
                new HorizontalSpaceGlyphsVisitor(4),
                new TranslateAllToRandomPointVisitor()
            }, new GlyphsDecorator[] {
            new RandomLinesGlyphsDecorator(1.2D, new SingleColorGenerator(new Color(0, 0, 80)), 2.0D, 25.0D),
            new RandomLinesGlyphsDecorator(1.0D, new SingleColorGenerator(new Color(238, 238, 238)), 1.0D, 25.0D)
        }), Collections.emptyList(), Collections.emptyList(),
        deformations);
    addFactory(new GimpyFactory(generator, wordToImage, false));
    if (state != 0) {
      Parameters.setFlag(!Parameters.isFlag());
    }
  }

  private static PinchFilter createDeformation(double centreX, double centreY, double radius, double distortion, float angle) {
    PinchFilter filter = new PinchFilter();
    filter.setAmount((float)(-distortion));
    filter.setRadius((float)radius);
    filter.setAngle(angle);
    filter.setCentreX((float)centreX);
    filter.setCentreY((float)centreY);
    filter.setEdgeAction(1);
    return filter;
  }

  // Decodes the encoded string constants, stored in two groups of length-prefixed chunks
  static {
    String[] strings = new String[4];
    int count = 0;
    String packed = "";
    int length = packed.length();
    int chunkLength = 13;
    int index = -1;
    int key = 13;
    boolean lastGroup = false;
    while (true) {
      index++;
      char[] chars = packed.substring(index, index + chunkLength).toCharArray();
      for (int i = 0; i < chars.length; i++) {
        int mask;
        switch (i % 7) {
          case 0:
            mask = 73;
            break;
          case 1:
            mask = 92;
            break;
          case 2:
            mask = 44;
            break;
          case 3:
            mask = 101;
            break;
          case 4:
            mask = 125;
            break;
          case 5:
            mask = 45;
            break;
          default:
            mask = 72;
            break;
        }
        chars[i] = (char)(chars[i] ^ (key ^ mask));
      }
      strings[count++] = new String(chars).intern();
      if ((index += chunkLength) < length) {
        chunkLength = packed.charAt(index);
        continue;
      }
      if (lastGroup) {
        break;
      }
      lastGroup = true;
      packed = "";
      length = packed.length();
      chunkLength = 7;
      index = -1;
      key = 107;
    }
    resourceStrings = strings;
  }
}
