package com.pelvonia.asteria.monitor.util.csv;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AdapterCsvTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void theInstalledBuildIsTheHighestNumber() throws Exception {
        File updates = new File(folder.getRoot(), "temporary/updates");
        updates.mkdirs();
        Files.write(new File(updates, "AdaptersStatus.csv").toPath(),
                ("INSTALLED,kintone,1.0,9,2020-01-01T00:00:00Z,STANDARD,0\n"
                        + "INSTALLED,kintone,1.0,10,2020-02-01T00:00:00Z,STANDARD,0\n").getBytes(StandardCharsets.UTF_8));
        String savedDir = System.getProperty("user.dir");
        System.setProperty("user.dir", new File(folder.getRoot(), "server").getPath());
        try {
            List<AdapterCsvInfo> installed = AdapterCsv.getInstalledAdapters();
            assertEquals(1, installed.size());
            assertEquals("10", installed.get(0).getBuild());
        } finally {
            System.setProperty("user.dir", savedDir);
        }
    }
}
