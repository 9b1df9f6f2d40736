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

public class FileDifferenceTest {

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
    public void listsWhatTheSourceHasThatTheTargetLacksByNameOrByContent() throws Exception {
        File source = folder.newFolder("source");
        File target = folder.newFolder("target");
        write(source, "same.txt", "one");
        File changed = write(source, "sub/changed.txt", "new text");
        File added = write(source, "sub/added.txt", "x");
        File newDir = write(source, "fresh/inner.txt", "y");
        write(target, "SAME.TXT", "one");
        write(target, "sub/changed.txt", "old text");

        List<?> byName = new FileDifference(new FileDifference.FilenameCriterion()).run(source, target);
        assertEquals(sorted(Arrays.asList(added.getAbsolutePath(), newDir.getAbsolutePath())), sorted(byName));

        List<?> byContent = new FileDifference(new FileDifference.FileContentCriterion()).run(source, target);
        assertEquals(sorted(Arrays.asList(added.getAbsolutePath(), changed.getAbsolutePath(), newDir.getAbsolutePath())),
                sorted(byContent));
    }

    @Test
    public void aDirectoryMatchedInAnotherCaseIsComparedInside() throws Exception {
        File source = folder.newFolder("source");
        File target = folder.newFolder("target");
        write(source, "Docs/same.txt", "one");
        File added = write(source, "Docs/added.txt", "x");
        write(target, "docs/same.txt", "one");

        List<?> byName = new FileDifference(new FileDifference.FilenameCriterion()).run(source, target);
        assertEquals(sorted(Arrays.asList(added.getAbsolutePath())), sorted(byName));
    }
}
