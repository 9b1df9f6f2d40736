package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.ThemeListRequest;
import com.elrorio.inet.mft.ThemeListRequestHandler2;
import com.elrorio.inet.mft.WebTheme;
import com.elrorio.inet.mft.WebThemeRequest;
import com.elrorio.inet.mft.WebThemeRequestHandler;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.service.AbstractService;

import java.util.Collections;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class WebThemeService extends AbstractService<EventContext>
        implements
            WebThemeRequestHandler,
            ThemeListRequestHandler2 {

    private final Map<String, WebTheme> themes;
    private final Logger logger;
    private static final String[] strings = {decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))};

    public WebThemeService(WebTheme... themes) {
        this.themes = toThemeMap(themes);
        logger = Logger.getLogger(strings[0]);
        logInitialised();
    }

    public synchronized void handle(WebThemeRequest webThemeRequest, EventContext eventSink) throws Request.RequestException {
        try {
            String name = webThemeRequest.getName();
            WebTheme theme = themes.get(name);
            checkThemeExists(theme, name);
            webThemeRequest.setTheme(theme);
        } catch (Exception e) {
            throw new Request.RequestException(webThemeRequest, e);
        }
    }

    public synchronized void listThemes(ThemeListRequest themeListRequest, EventContext eventSink) throws Request.RequestException {
        themeListRequest.setThemes(Collections.unmodifiableCollection(themes.values()));
    }

    public synchronized void addTheme(WebTheme theme) {
        themes.put(theme.getName(), theme);
    }

    public synchronized void removeTheme(String name) {
        themes.remove(name);
    }

    /**
     * Return the currently installed themes.
     *
     * @return the themes.
     */
    public WebTheme[] getThemes() {
        return Algorithms.toArray(themes.values(), WebTheme.class);
    }

    @Override
    public String toString() {
        return strings[5] + themes + '}';
    }

    @Override
    protected void actualStart() throws Exception {
        logStarting();
        attachListeners();

    }

    @Override
    protected void actualStop() {
        detachListeners();
        logStopping();
    }

    @Override
    protected void actualDispose() {
        logDisposing();
    }

    private Map<String, WebTheme> toThemeMap(WebTheme[] themes) {
        Map<String, WebTheme> themeMap = CollectionTools.newMap();
        for (WebTheme theme : themes) {
            themeMap.put(theme.getName(), theme);
        }
        return themeMap;
    }

    private void checkThemeExists(WebTheme theme, String name) throws Exception {
        if (theme == null) {
            throw new Exception(String.format(strings[3], name));
        }
    }

    private void attachListeners() {
        context.attach(this, WebThemeRequest.class);
        context.attach(this, ThemeListRequest.class);
    }

    private void detachListeners() {
        context.detach(this, WebThemeRequest.class);
        context.detach(this, ThemeListRequest.class);
    }

    private void logInitialised() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[2]);
        }
    }

    private void logStarting() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(strings[4], context.getName()));
        }
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, toString());
        }
    }

    private void logStopping() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(strings[6], context.getName()));
        }
    }

    private void logDisposing() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[1]);
        }
    }

    // First stage of decoding the string constants above.
    private static char[] decodeChars(final String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 92;
        }
        return chars;
    }

    // Second stage: XOR every character with a key chosen by its position.
    private static String decodeString(final char[] str) {
        for (int i = 0; i < str.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 108;
                    break;
                case 1:
                    key = 51;
                    break;
                case 2:
                    key = 96;
                    break;
                case 3:
                    key = 52;
                    break;
                default:
                    key = 92;
                    break;
            }

            str[i] = (char) (str[i] ^ key);
        }
        return new String(str).intern();
    }
}
