package com.elrorio.inet.mft.subsystems.dropzone.web;

import com.elrorio.inet.filetransfer.LocalizedPropertiesEvent;
import com.elrorio.inet.mft.subsystems.dropzone.DropZoneRequests;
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

public class DropZoneView extends JstlView {

    private static final String[] labels;

    static {
        labels = new String[]{
            decodeXorChars(toXorChars("")),
            decodeXorChars(toXorChars("")),
            decodeXorChars(toXorChars("")),
            decodeXorChars(toXorChars("")),
            decodeXorChars(toXorChars("")),
            decodeXorChars(toXorChars("")),
            decodeXorChars(toXorChars("")),
            decodeXorChars(toXorChars(""))
        };
    }

    public DropZoneView() {
        super(labels[0]);
    }

    public void render(HttpServletRequest request, HttpServletResponse response) {
        int flowState = FormsRequest.flowCounter;
        DropZoneInfo context = DropZoneRequests.getContext(request);
        String logoUrl = context.getDescription() != null ? String.format(labels[7], request.getServletPath(),
			context.getId()) : "";

        addObject(labels[6], logoUrl);
        addObject(labels[3], context.getId());
        addObject(labels[2], loadForms(request));
        addObject(labels[5], null);
        addObject(labels[4], false);
        addObject(labels[1], false);
        resources = loadProperties(request);
        super.render(request, response);
        if (flowState != 0) {
            AbstractEvent.flowFlag = !AbstractEvent.flowFlag;
        }
    }

    private List<Form> loadForms(HttpServletRequest request) {
        try {
            String contextName = DropZoneRequests.getContextName(request);
            String userName = DropZoneRequests.getContextToken(request);
            FormsRequest formsRequest = new FormsRequest(contextName, userName);
            EventContext eventContext = WebTools.getWebAppContext(request).getApplicationContext();
            formsRequest = eventContext.post(formsRequest);
            return formsRequest.getForms();
        } catch (Request.RequestException e) {
            return Collections.emptyList();
        }
    }

    TaggedProperties loadProperties(HttpServletRequest request) {
        int flowState = FormsRequest.flowCounter;
        String name = DropZoneRequests.getContextName(request);
        EventContext context = WebTools.getWebAppContext(request).getApplicationContext();
        LocalizedPropertiesEvent event = new LocalizedPropertiesEvent(context, name, request.getLocale(), false);
        TaggedProperties properties = event.dispatch().getProperties();
        if (AbstractEvent.flowFlag) {
            flowState++;
            FormsRequest.flowCounter = flowState;
        }
        return properties;
    }

    // Decoding of the masked string constants
    private static char[] toXorChars(String str){char[]c=str.toCharArray();if(c.length<2)c[0]^=73;return c;}
    private static String decodeXorChars(char[]p0){for(int i=0,s;p0.length>i;i++){char c=p0[i];s=0;switch(i%5){case 0:s=26;break;case 1:s=81;break;case 2:s=13;break;case 3:s=9;break;default:s=73;}p0[i]=(char)(c^s);}return new String(p0).intern();}
}
