/*
 * Extends the add-user message with the account's resource list and reuses every AddUserMsg form
 * getter under its own name and handler type.
 */
package com.elrorio.inet.mft.transport.web.accounts;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.event.EventHandler;

import java.util.regex.Pattern;

public class EditUserMsg extends AddUserMsg {

    public static final String PARAM_RESOURCES      = "resources";
    public static final String RESOURCE_DELIM       = "|";
    /**
     * The backslash escapes the pipe, which is otherwise regex alternation; AddVirtualPathMsg
     * shares this pattern.
     */
    public static final Pattern DELIM_PATTERN       = Pattern.compile("\\|");

    public EditUserMsg(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    public String getName() {
        return "WEB_EDIT_USER";
    }

    public String[] getPaths() {
        String paths = requestContext.getParameter(PARAM_RESOURCES);
        // Absent resources give an empty array, never null, so callers can loop without a check;
        // a|b gives two paths.
        return paths != null ? DELIM_PATTERN.split(paths) : new String[0];
    }

    protected void accept(EventHandler handler) {
        ((Handler)handler).handle(this);
    }

    public static interface Handler extends EventHandler {

        public void handle(EditUserMsg msg);

    }
}
