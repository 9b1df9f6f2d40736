package com.elrorio.inet.mft.management.server.domain.factories;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import com.elrorio.util.serialization.DataFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ServiceDirectoryTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static DataFile textFile(final String path) {
        return new DataFile() {
            public boolean isAvailable() { return new File(path).exists(); }
            public void write(Object data) throws IOException {
                Files.write(new File(path).toPath(), String.valueOf(data).getBytes(StandardCharsets.UTF_8));
            }
            public Object read() throws IOException {
                return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
            }
        };
    }

    @Test
    public void writesAndReadsFilesAndTreatsMissingOptionalOnesAsAbsent() throws Exception {
        ServiceDirectory dir = new ServiceDirectory(tmp.getRoot(), ServiceDirectoryTest::textFile);
        assertNull(dir.readFile("settings.dat", false));
        dir.writeFile("port=21", "settings.dat");
        assertEquals("port=21", dir.readFile("settings.dat", true));
        assertEquals(new File(tmp.getRoot(), "config.dat"), dir.getConfigurationFile());
        try {
            dir.readFile("missing.dat", true);
            org.junit.Assert.fail("required file read");
        } catch (IOException expected) {
        }
    }
}
