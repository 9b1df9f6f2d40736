package com.elrorio.inet.mft.subsystems.web.ui.view.webtheme;

import com.elrorio.inet.mft.UiTheme;
import com.elrorio.inet.mft.subsystems.web.ui.view.UiThemes;
import com.elrorio.util.Parameters;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;

public class JEasyUiThemeFactory {

    public static final String CSS_FILENAME;
    private static final String THEMES_PATH;

    static {
        String[] strings = new String[2];
        unpack("", '\n', 66, strings);
        THEMES_PATH = strings[0];
        CSS_FILENAME = strings[1];
    }

    public static UiTheme themeFor(Path themePath, UiThemes.Groups groups) throws IOException {
        String themeName = themePath.getFileName().toString();
        JEasyUiThemeCodec.Reader r = new JEasyUiThemeCodec.Reader(themeName, groups.get(themeName));
        return r.read(Files.newInputStream(Paths.get(themePath.toString(), THEMES_PATH)));
    }

    public static Path write(UiTheme toWrite, Path original, Path tempDir, boolean reserve) throws IOException {
        Parameters[] flags = JEasyUiThemeCodec.CssColor.flags();
        Path originalFile = original.resolve(CSS_FILENAME);
        Path targetFile;
        if (reserve) {
            targetFile = tempDir.resolve(CSS_FILENAME);
        } else {
            targetFile = Files.createTempFile(tempDir, CSS_FILENAME, null);
        }

        if (Files.isSameFile(originalFile, targetFile)) {
            Path tempOriginalFile = Files.copy(originalFile, Files.createTempFile(tempDir, CSS_FILENAME, null),
                    StandardCopyOption.REPLACE_EXISTING);
            JEasyUiThemeCodec.Writer w = new JEasyUiThemeCodec.Writer(tempOriginalFile, StandardOpenOption.DELETE_ON_CLOSE);
            w.write(toWrite, Files.newOutputStream(targetFile, StandardOpenOption.WRITE));

            if (flags == null) {
                return targetFile;
            }
        }

        JEasyUiThemeCodec.Writer w = new JEasyUiThemeCodec.Writer(originalFile);
        w.write(toWrite, Files.newOutputStream(targetFile));

        return targetFile;
    }

    private JEasyUiThemeFactory() {}

    // Strings are stored packed and encoded; each entry after the first is preceded by its length.
    private static void unpack(String packed, int firstLength, int key, String[] target) {
        int count = 0;
        int length = firstLength;
        int pos = -1;
        while (true) {
            pos++;
            target[count++] = decode(packed.substring(pos, pos + length), key);
            pos += length;
            if (pos >= packed.length()) {
                return;
            }
            length = packed.charAt(pos);
        }
    }

    private static String decode(String encoded, int key) {
        char[] chars = encoded.toCharArray();

        for (int pos = 0; pos < chars.length; pos++) {
            int mask;
            switch (pos % 7) {
                case 0:
                    mask = 16;
                    break;
                case 1:
                    mask = 70;
                    break;
                case 2:
                    mask = 85;
                    break;
                case 3:
                    mask = 11;
                    break;
                case 4:
                    mask = 38;
                    break;
                case 5:
                    mask = 85;
                    break;
                default:
                    mask = 4;
            }

            chars[pos] = (char) (chars[pos] ^ key ^ mask);
        }

        return new String(chars).intern();
    }

}
