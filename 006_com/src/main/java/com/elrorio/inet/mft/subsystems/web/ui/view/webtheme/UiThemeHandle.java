package com.elrorio.inet.mft.subsystems.web.ui.view.webtheme;

import com.elrorio.inet.mft.UiTheme;
import com.elrorio.util.Parameters;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

public class UiThemeHandle implements HttpSessionBindingListener {

    private static final String SESSION_KEY;
    private static final String[] STRINGS;

    // Decodes the class's string table, stored in two encoded parts.
    static {
        String[] strings = new String[5];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        int chunkLength = 64;
        int position = -1;
        int seed = 99;
        boolean secondPart = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (seed ^ mask(index)));
            } while (++index < chars.length);
            strings[count++] = new String(chars).intern();
            if ((position += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            encoded = "";
            encodedLength = encoded.length();
            chunkLength = 34;
            position = -1;
            seed = 80;
            secondPart = true;
        }
        STRINGS = strings;
        SESSION_KEY = strings[4];
    }

    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 119;
            case 1:
                return 69;
            case 2:
                return 82;
            case 3:
                return 76;
            case 4:
                return 33;
            case 5:
                return 52;
            default:
                return 19;
        }
    }

    public static UiThemeHandle of(HttpSession session) {
        return session != null ? (UiThemeHandle) session.getAttribute(STRINGS[0]) : null;
    }

    public static void set(HttpSession session, UiThemeHandle handle) {
        session.setAttribute(SESSION_KEY, handle);
    }

    public static void clear(HttpSession session) {
        session.removeAttribute(SESSION_KEY);
    }

    private final Path path;
    private final UiTheme theme;
    private long lastModified;

    public UiThemeHandle(Path path, UiTheme theme) {
        Parameters.assertNotNull(path);
        this.path = path;

        Parameters.assertNotNull(theme);
        this.theme = theme;
    }

    public Path getPath() {
        return path;
    }

    public UiTheme getTheme() {
        return theme;
    }

    public long getLastModified() {
        return lastModified;
    }

    public byte[] getBytes() throws IOException {
        return Files.readAllBytes(path);
    }

    public boolean sameTheme(UiTheme theme) {
        return this.theme.compareTo(theme) == 0;
    }

    @Override
    public void valueBound(HttpSessionBindingEvent event) {
        try {
            lastModified = Files.getLastModifiedTime(path).toInstant().toEpochMilli();
            path.toFile().deleteOnExit();
        } catch (IOException e) {
            lastModified = event.getSession().getCreationTime();
        }
    }

    @Override
    public void valueUnbound(HttpSessionBindingEvent event) {
        try {
            Files.deleteIfExists(path);
        } catch (IOException e) {
            event.getSession().getServletContext().log(STRINGS[3] + e.getMessage());
        }
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(STRINGS[2]).append(path);
        sb.append(STRINGS[1]).append(lastModified);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        UiThemeHandle that = (UiThemeHandle) o;

        return path != null ? path.equals(that.path) : that.path == null;
    }

    @Override
    public int hashCode() {
        return path != null ? path.hashCode() : 0;
    }
}
