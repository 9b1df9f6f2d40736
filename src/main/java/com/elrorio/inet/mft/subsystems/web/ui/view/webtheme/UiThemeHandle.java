package com.elrorio.inet.mft.subsystems.web.ui.view.webtheme;

import com.elrorio.inet.mft.UiTheme;
import com.elrorio.util.Parameters;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

/**
 Holds a theme file bound to a session.
 The file is deleted when the handle is unbound from its session.
 *
 */
public class UiThemeHandle implements HttpSessionBindingListener {

    private final Path path;
    private final UiTheme theme;

    private long lastModified;

    private static final String[] TEXTS = new String[5];

    static {
        int count = unpack("", '"', 21, TEXTS, 0);
        unpack("", '@', 123, TEXTS, count);
    }

    //@off
    private static final String SESSION_KEY = TEXTS[4];

    public static UiThemeHandle of(HttpSession session) {
        return session != null ? (UiThemeHandle) session.getAttribute(TEXTS[3]) : null;
    }
    public static void set(HttpSession session, UiThemeHandle handle) {
        session.setAttribute(SESSION_KEY, handle);
    }
    public static void clear(HttpSession session) {
        session.removeAttribute(SESSION_KEY);
    }
    public UiThemeHandle(Path path, UiTheme theme) {
        Parameters.assertNotNull(path);
        this.path = path;
        Parameters.assertNotNull(theme);
        this.theme = theme;
    }
    //@on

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
            this.lastModified = Files.getLastModifiedTime(path).toMillis();
            path.toFile().deleteOnExit();
        } catch (IOException ignore) {
            lastModified = event.getSession().getCreationTime();
        }
    }

    @Override
    public void valueUnbound(HttpSessionBindingEvent event) {
        try {
            Files.deleteIfExists(path);
        } catch (IOException e) {
            event.getSession().getServletContext().log(TEXTS[0] + e.getMessage());
        }
    }

    @Override
    public String toString() {
        //@off
        return new StringBuilder()
                .append(TEXTS[1])
                    .append(path)
                    .append(TEXTS[2])
                    .append(lastModified)
                .append('}')
                .toString();
        //@on
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        UiThemeHandle that = (UiThemeHandle) o;
        return path != null ? path.equals(that.path) : that.path == null;

    }
    @Override
    public int hashCode() {
        return path != null ? path.hashCode() : 0;
    }

    // Splits a packed text into length-prefixed segments, decodes each one into out and returns the next free index
    private static int unpack(String packed, int firstLength, int key, String[] out, int count) {
        int length = packed.length();
        int segmentLength = firstLength;
        int index = -1;
        while (true) {
            index++;
            out[count++] = decode(packed.substring(index, index + segmentLength), key);
            index += segmentLength;
            if (index >= length) {
                return count;
            }
            segmentLength = packed.charAt(index);
        }
    }

    // Decodes a text stored in masked form
    private static String decode(String segment, int key) {
        char[] chars = segment.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 102;
                    break;
                case 1:
                    mask = 104;
                    break;
                case 2:
                    mask = 46;
                    break;
                case 3:
                    mask = 9;
                    break;
                case 4:
                    mask = 116;
                    break;
                case 5:
                    mask = 104;
                    break;
                default:
                    mask = 75;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

}
