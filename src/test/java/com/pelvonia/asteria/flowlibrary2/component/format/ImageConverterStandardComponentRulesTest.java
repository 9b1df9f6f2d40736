package com.pelvonia.asteria.flowlibrary2.component.format;

import static org.junit.Assert.assertEquals;

import com.pelvonia.asteria.flowengine2.execute.ExecuteContext;
import com.pelvonia.asteria.flowengine2.flow.ComponentLink;
import com.pelvonia.asteria.flowengine2.flow.OutputConnector;
import com.pelvonia.asteria.flowengine2.framework.FlowWorkInfo;
import com.pelvonia.asteria.flowlibrary2.property.ValueProperty;
import com.pelvonia.asteria.flowlibrary2.stream.StreamFactory;
import com.pelvonia.asteria.security.aac.User;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Collections;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ImageConverterStandardComponentRulesTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static final ExecuteContext CONTEXT = new ExecuteContext((FlowWorkInfo) null) { };
    private static final int RED = Color.RED.getRGB();

    private static byte[] source() throws Exception {
        BufferedImage image = new BufferedImage(4, 2, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 4; x++) {
            for (int y = 0; y < 2; y++) {
                image.setRGB(x, y, x == 0 ? RED : Color.WHITE.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "PNG", out);
        return out.toByteArray();
    }

    private static BufferedImage convert(String... settings) throws Exception {
        return convert(CONTEXT, settings);
    }

    private static BufferedImage convert(ExecuteContext context, String... settings) throws Exception {
        ImageConverterStandardComponent converter = new ImageConverterStandardComponent();
        ((ValueProperty) converter.getProperty("OutputFormat")).setString("PNG");
        ((ValueProperty) converter.getProperty("OutputFilePath")).setString("");
        for (int i = 0; i < settings.length; i += 2) {
            ((ValueProperty) converter.getProperty(settings[i])).setString(settings[i + 1]);
        }
        OutputConnector source = new OutputConnector(511, false);
        source.setStream(StreamFactory.getInstance(1).create(source()));
        new ComponentLink(source, converter.getInputConnector());
        converter.execute(context);
        byte[] result = converter.getComponentExit("default").getDefaultConnector().getStream().byteValue();
        return ImageIO.read(new ByteArrayInputStream(result));
    }

    @Test
    public void aWidthAloneKeepsTheSourceHeightUnlessTheRatioIsKept() throws Exception {
        BufferedImage narrow = convert("OutputImageWidth", "2", "PreserveAspectRatio", "false");
        assertEquals(2, narrow.getWidth());
        assertEquals(2, narrow.getHeight());
    }

    @Test
    public void theConvertedImageIsAlsoWrittenToTheOutputFile() throws Exception {
        final String home = folder.getRoot().getPath();
        ExecuteContext owned = new ExecuteContext((FlowWorkInfo) null) {
            @Override
            public User getProjectOwner() {
                return new User("owner", home, Collections.emptyList(), Collections.emptyMap());
            }
        };
        File target = new File(folder.getRoot(), "out/converted.png");
        BufferedImage streamed = convert(owned, "OutputFilePath", "out/converted.png");
        BufferedImage written = ImageIO.read(target);
        assertEquals(streamed.getWidth(), written.getWidth());
        assertEquals(RED, written.getRGB(0, 1));
    }
}
