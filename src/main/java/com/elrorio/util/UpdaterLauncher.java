package com.elrorio.util;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

/**
 * Implementation of update installer which launches an updater file.
 */
public class UpdaterLauncher implements UpdateInstaller {

    /**
     * Updater file.
     */
    private final Path file;

    /**
     * Constructor.
     *
     * @param file
     *          Updater file.
     */
    public UpdaterLauncher(Path file) {
        Parameters.assertNotNull(file);
        this.file = file;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void install(Path intoDir, ApplicationVersion version) throws Exception {
        // Copy file into installation directory
        Path newFile = intoDir.resolve(file.getFileName());
        Files.copy(file, newFile, StandardCopyOption.REPLACE_EXISTING);
        newFile.toFile().setExecutable(true, false);

        ProcessBuilder processBuilder = new ProcessBuilder(
                newFile.toAbsolutePath().normalize().toString(),
                STRINGS[1], STRINGS[0],
                STRINGS[2],
                STRINGS[3],
                intoDir.toAbsolutePath().normalize().toString(),
                STRINGS[5], STRINGS[6],
                STRINGS[4]
        );

        processBuilder.directory(intoDir.toAbsolutePath().normalize().toFile());
        processBuilder.start();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void finish() {
        try {
            Files.deleteIfExists(file);
        } catch(Exception ex) {
            // Ignore

        }
    }

    /**
     * Encoded string table.
     */
    private static final String[] STRINGS = decodeStrings();

    /**
     * Decodes the string table. Each segment is prefixed by its length.
     */
    private static String[] decodeStrings() {
        String[] strings = new String[7];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int segmentLength = '&';
        int key = 20;
        boolean lastPart = false;
        int index = -1;
        while (true) {
            index++;
            strings[count++] = decode(data.substring(index, index + segmentLength), key);
            index += segmentLength;
            if (index < dataLength) {
                segmentLength = data.charAt(index);
                continue;
            }
            if (lastPart) {
                break;
            }
            lastPart = true;
            data = "";
            dataLength = data.length();
            segmentLength = '\u0005';
            key = 7;
            index = -1;
        }
        return strings;
    }

    private static String decode(String segment, int key) {
        char[] chars = segment.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 23;
                    break;
                case 1:
                    mask = 45;
                    break;
                case 2:
                    mask = 110;
                    break;
                case 3:
                    mask = 6;
                    break;
                case 4:
                    mask = 121;
                    break;
                case 5:
                    mask = 86;
                    break;
                default:
                    mask = 5;
                    break;
            }
            chars[i] ^= (char) (key ^ mask);
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }
}
