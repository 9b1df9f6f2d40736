package com.pelvonia.asteria.mc.webapi.util.logic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.pelvonia.asteria.mc.webapi.servlet.RestException;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import javax.imageio.ImageIO;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class StatisticsUtilTest {

    private static final String DATA_HOME = "asteria.data.home";

    private String oldDataHome;
    private Path dataHome;

    @Before
    public void setUp() throws Exception {
        oldDataHome = System.getProperty(DATA_HOME);
        dataHome = Files.createTempDirectory("flowstat");
        System.setProperty(DATA_HOME, dataHome.toString());
    }

    @After
    public void tearDown() throws Exception {
        Path dir = dataHome.resolve("system").resolve("statistics");
        Files.deleteIfExists(dir.resolve("normal_queue.csv"));
        Files.deleteIfExists(dir);
        Files.deleteIfExists(dataHome.resolve("system"));
        Files.deleteIfExists(dataHome);
        if (oldDataHome == null) {
            System.clearProperty(DATA_HOME);
        } else {
            System.setProperty(DATA_HOME, oldDataHome);
        }
    }

    @Test
    public void anUnknownTypeIsRefusedAndAnEmptyOneGivesAllTypes() throws Exception {
        try {
            StatisticsUtil.checkAndGetTypes("nothing");
            fail();
        } catch (RestException e) {
            assertEquals(2001, e.getCode());
            assertArrayEquals(new Object[] {"type"}, e.getParams());
        }
        assertEquals(Collections.singletonList("queue"), StatisticsUtil.checkAndGetTypes("queue"));
        assertEquals(5, StatisticsUtil.checkAndGetTypes("").size());
        assertFalse(StatisticsUtil.checkWorker("../normal"));
    }

    @Test
    public void theImageHoldsOnlyTheRowsWithinTheRange() throws Exception {
        List<String> types = Arrays.asList("queue");
        long start = 1000000L;
        long end = start + 3600L;
        String inRange = (start + 60) + ",5\n" + (start + 1800) + ",20\n" + end + ",8\n";

        writeCsv(inRange);
        BufferedImage onlyInRange = draw(types, end, start);

        writeCsv((start - 60) + ",900\n" + inRange + (end + 60) + ",900\n");
        BufferedImage withOutOfRange = draw(types, end, start);

        writeCsv("");
        BufferedImage empty = draw(types, end, start);

        assertEquals(800, onlyInRange.getWidth());
        assertEquals(400, onlyInRange.getHeight());
        assertFalse(samePixels(onlyInRange, empty));
        assertEquals(true, samePixels(onlyInRange, withOutOfRange));
        assertEquals("statistics_queue.png", StatisticsUtil.generateFileName(types));
    }

    private void writeCsv(String rows) throws Exception {
        Path dir = dataHome.resolve("system").resolve("statistics");
        Files.createDirectories(dir);
        Files.write(dir.resolve("normal_queue.csv"), rows.getBytes(StandardCharsets.UTF_8));
    }

    private BufferedImage draw(List<String> types, long end, long start) throws Exception {
        File image = StatisticsUtil.getStatisticsImage(types, "normal", 600L, end, start, Locale.ENGLISH);
        try {
            return ImageIO.read(image);
        } finally {
            image.delete();
        }
    }

    private static boolean samePixels(BufferedImage a, BufferedImage b) {
        if (a.getWidth() != b.getWidth() || a.getHeight() != b.getHeight()) {
            return false;
        }
        for (int x = 0; x < a.getWidth(); x++) {
            for (int y = 0; y < a.getHeight(); y++) {
                if (a.getRGB(x, y) != b.getRGB(x, y)) {
                    return false;
                }
            }
        }
        return true;
    }
}
