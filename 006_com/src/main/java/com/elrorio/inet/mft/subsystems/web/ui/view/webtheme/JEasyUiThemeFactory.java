package com.elrorio.inet.mft.subsystems.web.ui.view.webtheme;

import com.elrorio.inet.mft.UiTheme;
import com.elrorio.inet.mft.subsystems.web.ui.view.UiThemes;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;

public class JEasyUiThemeFactory {

    public static final String CSS_FILENAME;
    private static final String[] STRINGS;

    // Decodes the class's string table.
    static {
        String[] strings = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        int chunkLength = 10;
        int position = -1;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (101 ^ mask(index)));
            } while (++index < chars.length);
            strings[count++] = new String(chars).intern();
            if ((position += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            break;
        }
        STRINGS = strings;
        CSS_FILENAME = strings[1];
    }

    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 69;
            case 1:
                return 68;
            case 2:
                return 23;
            case 3:
                return 79;
            case 4:
                return 123;
            case 5:
                return 94;
            default:
                return 92;
        }
    }

    public static UiTheme themeFor(Path path, UiThemes.Groups groups) throws IOException {
        String themeName = path.getFileName().toString();
        JEasyUiThemeCodec.Reader reader = new JEasyUiThemeCodec.Reader(themeName, groups.get(themeName));
        return reader.read(Files.newInputStream(Paths.get(path.toString(), CSS_FILENAME)));
    }

    public static Path write(
            UiTheme theme,
            Path directory,
            Path tempDirectory,
            boolean permanent) throws IOException {
        String mode = JEasyUiThemeCodec.CssColor.mode();
        Path themePath = directory.resolve(STRINGS[0]);
        Path filePath = permanent ? tempDirectory.resolve(CSS_FILENAME) : Files.createTempFile(tempDirectory, CSS_FILENAME, null);

        if (Files.isSameFile(themePath, filePath)) {
            Path copyPath = Files.copy(
                    themePath,
                    Files.createTempFile(tempDirectory, CSS_FILENAME, null),
                    StandardCopyOption.REPLACE_EXISTING);

            JEasyUiThemeCodec.Writer writer = new JEasyUiThemeCodec.Writer(copyPath, StandardOpenOption.DELETE_ON_CLOSE);
            writer.write(theme, Files.newOutputStream(filePath, StandardOpenOption.WRITE));
            if (mode == null) {
                return filePath;
            }
        }

        new JEasyUiThemeCodec.Writer(themePath).write(theme, Files.newOutputStream(filePath));

        return filePath;
    }

    private JEasyUiThemeFactory() {

    }
}
