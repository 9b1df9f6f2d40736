package com.elrorio.inet.mft.subsystems.dropzone.web;

import com.elrorio.inet.managedtransfer.DomainResourceLoader;
import com.elrorio.inet.mft.subsystems.dropzone.DropZoneSession;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.Form;
import com.elrorio.inet.mft.transport.web.servlet.view.JstlView;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.util.TaggedProperties;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

import java.util.Collections;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DropZoneView extends JstlView {

    private static final String[] labels = {
            decodeString(toCharBuffer("")), decodeString(toCharBuffer("")), decodeString(toCharBuffer("")), decodeString(toCharBuffer("")), decodeString(toCharBuffer("")), decodeString(toCharBuffer("")), decodeString(toCharBuffer(""))
    };

    public DropZoneView() {
        super(labels[6]);
        setExposeDeferObjects();
    }

    @Override
    public void render(HttpServletRequest request, HttpServletResponse response) {
        DropZoneWebState state = DropZoneSession.getWebState(request);
        String themeUrl = state.getLogo() != null
                ? String.format(labels[2], request.getServletPath(), state.getDropZoneId())
                : "";
        addObject(labels[5], themeUrl);
        addObject(labels[1], state.getDropZoneId());
        addObject(labels[4], loadForms(request));
        addObject(labels[0], null);
        addObject(labels[3], false);
        resources = loadProperties(request);
        super.render(request, response);
    }

    private List<Form> loadForms(HttpServletRequest request) {
        try {
            String dropZoneId = DropZoneSession.getUploadPath(request);
            String secondaryId = DropZoneSession.getFormName(request);
            EventContext appContext = WebTools.getWebAppContext(request).getApplicationContext();
            return appContext.post(new DropZoneFormsRequest(dropZoneId, secondaryId)).getForms();
        } catch (Request.RequestException e) {
            return Collections.emptyList();
        }
    }

    TaggedProperties loadProperties(HttpServletRequest request) {
        String dropZoneId = DropZoneSession.getUploadPath(request);
        EventContext appContext = WebTools.getWebAppContext(request).getApplicationContext();
        return new DomainResourceLoader(appContext, dropZoneId, request.getLocale(), false).load().getProperties();
    }

    private static char[] toCharBuffer(String source) {
        char[] chars = source.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 'x';
        }
        return chars;
    }

    private static String decodeString(char[] source) {
        for (int pos = 0; pos < source.length; ++pos) {
            source[pos] ^= computeHash(pos);
        }
        return new String(source).intern();
    }

    private static int computeHash(int e) {
        switch (e % 5) {
            case 0: return '|';
            case 1: return 'Q';
            case 2: return ':';
            case 3: return 'N';
            default: return 'x';
        }
    }

}
