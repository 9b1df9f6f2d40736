package com.pelvonia.asteria.flowlibrary2.component.format;

import com.pelvonia.asteria.flowengine2.execute.ExecuteContext;
import com.pelvonia.asteria.flowengine2.flow.ComponentLink;
import com.pelvonia.asteria.flowengine2.flow.OutputConnector;
import com.pelvonia.asteria.flowengine2.framework.FlowWorkInfo;
import com.pelvonia.asteria.flowlibrary2.FlowException;
import com.pelvonia.asteria.flowlibrary2.property.ValueProperty;
import com.pelvonia.asteria.flowlibrary2.stream.StreamFactory;
import org.junit.Test;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class ImageConverterStandardComponentTest {

    private static final ExecuteContext CONTEXT = new ExecuteContext((FlowWorkInfo) null) { };
    private static final int RED = Color.RED.getRGB();
    private static final int BLUE = Color.BLUE.getRGB();
    private static final int WHITE = Color.WHITE.getRGB();

    /** A 4x2 image: a red left column, a blue right column, white between. */
    private static byte[] source() throws Exception {
        BufferedImage image = new BufferedImage(4, 2, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 4; x++) {
            for (int y = 0; y < 2; y++) {
                image.setRGB(x, y, x == 0 ? RED : x == 3 ? BLUE : WHITE);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "PNG", out);
        return out.toByteArray();
    }

    private static BufferedImage convert(String... settings) throws Exception {
        return convert(source(), settings);
    }

    private static BufferedImage convert(byte[] input, String... settings) throws Exception {
        ImageConverterStandardComponent converter = new ImageConverterStandardComponent();
        ((ValueProperty) converter.getProperty("OutputFormat")).setString("PNG");
        ((ValueProperty) converter.getProperty("OutputFilePath")).setString("");
        for (int i = 0; i < settings.length; i += 2) {
            ((ValueProperty) converter.getProperty(settings[i])).setString(settings[i + 1]);
        }
        OutputConnector source = new OutputConnector(511, false);
        source.setStream(StreamFactory.getInstance(1).create(input));
        new ComponentLink(source, converter.getInputConnector());
        converter.execute(CONTEXT);
        byte[] result = converter.getComponentExit("default").getDefaultConnector().getStream().byteValue();
        return ImageIO.read(new ByteArrayInputStream(result));
    }

    @Test
    public void pngIsCopiedUnchangedWithoutSettings() throws Exception {
        BufferedImage image = convert();
        assertEquals(4, image.getWidth());
        assertEquals(RED, image.getRGB(0, 1));
        assertEquals(BLUE, image.getRGB(3, 0));
    }

    @Test
    public void resizingKeepsTheAspectRatioUnlessToldNot() throws Exception {
        BufferedImage half = convert("OutputImageWidth", "2", "PreserveAspectRatio", "true");
        assertEquals(2, half.getWidth());
        assertEquals(1, half.getHeight());
        BufferedImage tall = convert("OutputImageHeight", "6", "PreserveAspectRatio", "true");
        assertEquals(12, tall.getWidth());
        BufferedImage stretched = convert("OutputImageHeight", "6", "PreserveAspectRatio", "false");
        assertEquals(4, stretched.getWidth());
        assertEquals(6, stretched.getHeight());
    }

    @Test
    public void rotationAndFlippingMoveThePixels() throws Exception {
        BufferedImage clockwise = convert("OutputRotation", "90");
        assertEquals(2, clockwise.getWidth());
        assertEquals(4, clockwise.getHeight());
        assertEquals(RED, clockwise.getRGB(1, 0));
        assertEquals(BLUE, clockwise.getRGB(0, 3));

        BufferedImage counter = convert("OutputRotation", "-90");
        assertEquals(BLUE, counter.getRGB(1, 0));
        assertEquals(RED, counter.getRGB(0, 3));

        BufferedImage upsideDown = convert("OutputRotation", "180");
        assertEquals(BLUE, upsideDown.getRGB(0, 0));
        assertEquals(RED, upsideDown.getRGB(3, 1));

        BufferedImage mirrored = convert("OutputFlipping", "horizontal");
        assertEquals(BLUE, mirrored.getRGB(0, 0));
        assertEquals(RED, mirrored.getRGB(3, 0));
        BufferedImage flipped = convert("OutputFlipping", "vertical");
        assertEquals(RED, flipped.getRGB(0, 0));
    }

    @Test
    public void grayscaleAndTransparency() throws Exception {
        BufferedImage gray = convert("OutputColorMode", "grayscale");
        Color red = new Color(gray.getRGB(0, 0));
        assertEquals(red.getRed(), red.getGreen());
        assertEquals(red.getGreen(), red.getBlue());

        BufferedImage transparent = convert("OutputBackgroundTransparent", "true");
        assertEquals(0, transparent.getRGB(0, 0) >>> 24);
        assertEquals(255, transparent.getRGB(3, 0) >>> 24);

        BufferedImage faded = convert("OutputImageOpacity", "50");
        int alpha = faded.getRGB(3, 0) >>> 24;
        assertTrue(String.valueOf(alpha), alpha > 100 && alpha < 160);
    }

    @Test
    public void jpegQualityAndOpacityMustBeInRange() throws Exception {
        String[][] bad = {{"OutputFormat", "JPEG", "OutputJpegQuality", "101"},
                {"OutputFormat", "JPEG", "OutputJpegQuality", "-1"},
                {"OutputImageOpacity", "-5"}};
        for (String[] settings : bad) {
            try {
                convert(settings);
                fail(String.join(",", settings));
            } catch (FlowException expected) {
            }
        }
        BufferedImage jpeg = convert("OutputFormat", "JPEG", "OutputJpegQuality", "90");
        assertEquals(4, jpeg.getWidth());
    }

    @Test
    public void alphaInputIsMadeOpaqueAndGrayOutputKeepsTheRequestedOpacity() throws Exception {
        BufferedImage translucent = new BufferedImage(2, 2, BufferedImage.TYPE_INT_ARGB);
        for (int x = 0; x < 2; x++) {
            for (int y = 0; y < 2; y++) {
                translucent.setRGB(x, y, 0x400000FF);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(translucent, "PNG", out);
        BufferedImage opaque = convert(out.toByteArray());
        assertEquals(255, opaque.getRGB(1, 1) >>> 24);
        assertEquals(0xFF, opaque.getRGB(1, 1) & 0xFF);

        BufferedImage grayFaded = convert("OutputColorMode", "grayscale", "OutputImageOpacity", "50");
        int pixel = grayFaded.getRGB(3, 0);
        int alpha = pixel >>> 24;
        assertTrue(String.valueOf(alpha), alpha > 100 && alpha < 160);
        Color blue = new Color(pixel);
        assertEquals(blue.getRed(), blue.getGreen());
        assertEquals(blue.getGreen(), blue.getBlue());
    }

    @Test
    public void indexedInputWithTransparencyIsMadeOpaque() throws Exception {
        byte[] reds = {(byte) 255, 0};
        byte[] zeros = {0, 0};
        byte[] blues = {0, (byte) 255};
        byte[] alphas = {0, (byte) 255};
        BufferedImage indexed = new BufferedImage(4, 2, BufferedImage.TYPE_BYTE_INDEXED,
                new IndexColorModel(8, 2, reds, zeros, blues, alphas));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(indexed, "PNG", out);
        BufferedImage opaque = convert(out.toByteArray());
        assertEquals(4, opaque.getWidth());
        assertEquals(255, opaque.getRGB(0, 0) >>> 24);
    }
}
