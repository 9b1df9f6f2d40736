package com.elrorio.inet.mft.subsystems.dropzone.web;

import com.elrorio.inet.filetransfer.ResourceEvent;
import com.elrorio.inet.mft.subsystems.dropzone.DropZoneWebSupport;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.Form;
import com.elrorio.inet.mft.transport.web.servlet.view.JstlView;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.util.TaggedProperties;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

import java.util.Collections;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class UploadFormView extends JstlView {

    private static final String[] strings = {dc(de("")),
            dc(de("")),
            dc(de("")), dc(de("")),
            dc(de("")), dc(de("")),
            dc(de("")), dc(de(""))};

    public UploadFormView() {
        super(strings[7]);
        setExposeDeferObjects();
    }

    @Override
    public void render(HttpServletRequest req, HttpServletResponse resp) {
        String requestPath = "";

        int debugIndicator = UploadFormsRequest.bypassFlag;
        DropZoneContext context = DropZoneWebSupport.getContext(req);
        if (context.getMask() != null) {
            requestPath = String.format(strings[3], req.getServletPath(), context.getDropZoneId());
        }

        addObject(strings[0], requestPath);
        addObject(strings[5], context.getDropZoneId());
        addObject(strings[4], loadForms(req));
        addObject(strings[6], null);
        addObject(strings[1], false);
        addObject(strings[2], false);

        resources = loadProperties(req);
        super.render(req, resp);
        if (debugIndicator != 0) {
            AbstractEvent.counter++;
        }
    }

    private List<Form> loadForms(HttpServletRequest req) {
        try {
            final String dropZoneId = DropZoneWebSupport.getContextName(req);
            String servletPath = DropZoneWebSupport.getContextPath(req);
            EventContext context = WebTools.getWebAppContext(req).getApplicationContext();

            UploadFormsRequest formsRequest = context.post(new UploadFormsRequest(dropZoneId, servletPath));
            return formsRequest.getForms();
        } catch (Request.RequestException e) {
            return Collections.emptyList();
        }
    }

    TaggedProperties loadProperties(HttpServletRequest req) {
        int debugIndicator = UploadFormsRequest.bypassFlag;
        String contextName = DropZoneWebSupport.getContextName(req);
        EventContext context = WebTools.getWebAppContext(req).getApplicationContext();
        TaggedProperties properties =
                new ResourceEvent(context, contextName, req.getLocale(), false).dispatch().getProperties();

        if (AbstractEvent.counter != 0) {
            debugIndicator++;
            UploadFormsRequest.bypassFlag = debugIndicator;
        }
        return properties;
    }

    // Strings are stored XOR-masked; these helpers restore them.
    private static char[] de(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ '\u0012');
        }
        return chars;
    }

    private static String dc(char[] charArray) {
        final int length = charArray.length;
        for (int i = 0; i < length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 66;
                    break;
                case 1:
                    key = 103;
                    break;
                case 2:
                    key = 33;
                    break;
                case 3:
                    key = 126;
                    break;
                default:
                    key = 18;
                    break;
            }
            charArray[i] ^= key;
        }
        return new String(charArray).intern();
    }
}
