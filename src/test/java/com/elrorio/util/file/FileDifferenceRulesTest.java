package com.elrorio.util.file;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileDifferenceRulesTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static File write(File dir, String path, String text) throws Exception {
        File file = new File(dir, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private static TreeSet<String> sorted(List<?> paths) {
        TreeSet<String> names = new TreeSet<>();
        for (Object path : paths) {
            names.add(path.toString());
        }
        return names;
    }

    @Test
    public void aFileAndADirectoryOfTheSameNameNeverMatch() throws Exception {
        File source = folder.newFolder("source");
        File target = folder.newFolder("target");
        File inner = write(source, "data/inner.txt", "x");
        File report = write(source, "report", "y");
        write(target, "data", "x");
        new File(target, "report").mkdir();
        List<String> expected = Arrays.asList(inner.getAbsolutePath(), report.getAbsolutePath());

        assertEquals(sorted(expected),
                sorted(new FileDifference(new FileDifference.FileContentCriterion()).run(source, target)));
        assertEquals(sorted(expected),
                sorted(new FileDifference(new FileDifference.FilenameCriterion()).run(source, target)));
    }
}
