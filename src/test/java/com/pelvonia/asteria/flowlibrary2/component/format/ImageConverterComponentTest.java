package com.pelvonia.asteria.flowlibrary2.component.format;

import com.pelvonia.asteria.flowengine2.execute.ExecuteContext;
import com.pelvonia.asteria.flowengine2.flow.ComponentLink;
import com.pelvonia.asteria.flowengine2.flow.OutputConnector;
import com.pelvonia.asteria.flowengine2.framework.FlowWorkInfo;
import com.pelvonia.asteria.flowlibrary2.property.ValueProperty;
import com.pelvonia.asteria.flowlibrary2.stream.StreamFactory;
import org.junit.Test;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import static org.junit.Assert.assertEquals;

public class ImageConverterComponentTest {

    private static byte[] convert(String... settings) throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(4, 2, BufferedImage.TYPE_INT_RGB), "PNG", png);
        ImageConverterComponent converter = new ImageConverterComponent();
        ((ValueProperty) converter.getProperty("OutputFilePath")).setString("");
        for (int i = 0; i < settings.length; i += 2) {
            ((ValueProperty) converter.getProperty(settings[i])).setString(settings[i + 1]);
        }
        OutputConnector source = new OutputConnector(511, false);
        source.setStream(StreamFactory.getInstance(1).create(png.toByteArray()));
        new ComponentLink(source, converter.getInputConnector());
        converter.execute(new ExecuteContext((FlowWorkInfo) null) { });
        return converter.getComponentExit("default").getDefaultConnector().getStream().byteValue();
    }

    private static String format(byte[] image) throws Exception {
        try (ImageInputStream in = ImageIO.createImageInputStream(new ByteArrayInputStream(image))) {
            ImageReader reader = ImageIO.getImageReaders(in).next();
            return reader.getFormatName().toUpperCase();
        }
    }

    @Test
    public void convertsToTheChosenFormatAndScalesKeepingTheAspectRatio() throws Exception {
        byte[] jpeg = convert("OutputFormat", "JPEG", "OutputImageWidth", "2", "PreserveAspectRatio", "true");
        assertEquals("JPEG", format(jpeg));
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(jpeg));
        assertEquals(2, image.getWidth());
        assertEquals(1, image.getHeight());
    }

    @Test
    public void withoutAspectRatioTheUnsetSideKeepsItsSizeInGifAndPng() throws Exception {
        byte[] stretched = convert("OutputFormat", "GIF", "OutputImageHeight", "6", "PreserveAspectRatio", "false");
        assertEquals("GIF", format(stretched));
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(stretched));
        assertEquals(4, image.getWidth());
        assertEquals(6, image.getHeight());
        assertEquals("PNG", format(convert("OutputFormat", "PNG")));
    }
}
