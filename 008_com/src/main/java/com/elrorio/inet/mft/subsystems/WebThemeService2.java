package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.filetransfer.ThemeProvider;
import com.elrorio.inet.filetransfer.ThemeRequest;
import com.elrorio.inet.filetransfer.WebTheme;
import com.elrorio.inet.filetransfer.WebThemesHandler;
import com.elrorio.inet.filetransfer.WebThemesRequest;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.service.AbstractService;

import java.util.Collections;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class WebThemeService2 extends AbstractService<EventContext> implements ThemeProvider, WebThemesHandler {

    private final Map<String, WebTheme> themes;
    private final Logger logger;
    private static final String[] strings = new String[] {
        decodeString(toCharArrayXor("")),
        decodeString(toCharArrayXor("")),
        decodeString(toCharArrayXor("")),
        decodeString(toCharArrayXor("")),
        decodeString(toCharArrayXor("")),
        decodeString(toCharArrayXor("")),
        decodeString(toCharArrayXor(""))
    };

    public WebThemeService2(WebTheme... themes) {
        this.themes = indexThemes(themes);
        logger = Logger.getLogger(strings[5].intern());
        logInitialized();
    }

    @Override
    public synchronized void handleThemeRequest(final ThemeRequest request, EventContext eventContext) throws Request.RequestException {
        try {
            final String themeName = request.getName();
            final WebTheme theme = themes.get(themeName);
            checkThemeExists(theme, themeName);
            request.setTheme(theme);
        } catch (Exception e) {
            throw new Request.RequestException(request, e);
        }
    }

    @Override
    public synchronized void handleWebThemes(final WebThemesRequest request, EventContext eventContext) throws Request.RequestException {
        request.setThemes(Collections.unmodifiableCollection(themes.values()));
    }

    public synchronized void addTheme(WebTheme theme) {
        themes.put(theme.getName(), theme);
    }

    public synchronized void removeTheme(String themeName) {
        themes.remove(themeName);
    }

    public WebTheme[] getThemes() {
        return Algorithms.toArray(themes.values(), WebTheme.class);
    }

    @Override
    public String toString() {
        return strings[0] + themes + '}';
    }

    @Override
    protected void actualStart() throws Exception {
        logStarted();
        attachListeners();
    }

    @Override
    protected void actualStop() {
        detachListeners();
        logStopped();
    }

    @Override
    protected void actualDispose() {
        logDisposed();
    }

    private Map<String, WebTheme> indexThemes(WebTheme[] themes) {
        int sequence = ThemeRequestHelper.sequence;
        Map<String, WebTheme> result = CollectionTools.newMap();
        for (WebTheme theme : themes) {
            result.put(theme.getName(), theme);
            if (sequence != 0) {
                break;
            }
        }
        return result;
    }

    private void checkThemeExists(WebTheme theme, String themeName) throws Exception {
        if (null == theme) {
            throw new Exception(String.format(strings[1], themeName));
        }
    }

    private void attachListeners() {
        context.attach(this, ThemeRequest.class);
        context.attach(this, WebThemesRequest.class);
    }

    private void detachListeners() {
        context.detach(this, ThemeRequest.class);
        context.detach(this, WebThemesRequest.class);
    }

    private void logInitialized() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[2]);
        }
    }

    private void logStarted() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(strings[6], context.getName()));
        }
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, toString());
        }
    }

    private void logStopped() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(strings[4], context.getName()));
        }
    }

    private void logDisposed() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[3]);
        }
    }
    // Decodes an encoded string literal
    private static char[] toCharArrayXor(String str) {
        char[] chars = str.toCharArray();
        if(chars.length < 2){
            chars[0] ^= '4';
        }
        return chars;
    }
    private static String decodeString(char[] chars) {
        int lengthForFor = chars.length;
        for (int i = 0; lengthForFor > i; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 'u';
                    break;
                case 1:
                    chars[i] ^= '\u0013';
                    break;
                case 2:
                    chars[i] ^= '#';
                    break;
                case 3:
                    chars[i] ^= 'd';
                    break;
                default:
                    chars[i] ^= '4';
                    break;
            }
        }
        return new String(chars).intern();
    }
}
