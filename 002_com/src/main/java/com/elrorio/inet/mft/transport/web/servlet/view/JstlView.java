/*
 * Renders a JSP under /WEB-INF/jsp after publishing the domain's message resources as the JSTL
 * localization context, so the page can look up its messages.
 */
package com.elrorio.inet.mft.transport.web.servlet.view;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.util.TaggedProperties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class JstlView extends InternalResourceView {

    public JstlView(String url) {
        super(url);
    }

    /**
     * The stored name is wrapped on each call, e.g. "files" becomes "/WEB-INF/jsp/files.jsp"; the
     * parent's render dispatches to this path.
     */
    public String getUrl() {
        return new StringBuffer().append("/WEB-INF/jsp/").append(super.getUrl()).append(".jsp").toString();
    }

    public void render(HttpServletRequest request, HttpServletResponse response) {
        setDomainMessages(request);
        super.render(request, response);
    }

    private void setDomainMessages(HttpServletRequest request) {
        RequestContext ctx = createRequestContext(request);
        TaggedProperties messages = ctx.getDomainResources();
        // Without domain resources an empty property set is used, so a localization context is
        // still set.
        messages = (messages != null) ? messages : new TaggedProperties();

        WebTools.setLocalizationContext(request, WebTools.getJstlAwareProperties(request, messages));
    }
}
