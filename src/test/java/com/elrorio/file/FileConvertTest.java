package com.elrorio.file;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileConvertTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File write(String name, String text) throws Exception {
        File file = folder.newFile(name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.US_ASCII));
        return file;
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.US_ASCII);
    }

    @Test
    public void dosLineEndingsBecomeUnixOnesInTheTargetFile() throws Exception {
        File source = write("dos.txt", "one\r\ntwo\r\n");
        File target = new File(folder.getRoot(), "unix.txt");
        new FileConvert().dosToUnix(source, target);
        assertEquals("one\ntwo\n", read(target));
        assertEquals("one\r\ntwo\r\n", read(source));
    }

    @Test
    public void convertingAFileInPlaceReplacesItsContent() throws Exception {
        File file = write("mac.txt", "a\rb\r");
        new FileConvert().macToDos(file);
        assertEquals("a\r\nb\r\n", read(file));
    }
}
