package com.elrorio.inet.mft.management.client.gui.requests;

import com.elrorio.inet.mft.WebTheme;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestNotHandledException;

public class ThemesRequest implements Request<ThemesRequestHandler> {

    private final String name;

    private WebTheme[] themes;

    public ThemesRequest(String name) {
        Assert.notNull(name);
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public WebTheme[] getThemes() {
        return themes != null ? themes : new WebTheme[0];
    }

    public void setThemes(WebTheme[] themes) {
        Assert.notNull(themes);
        this.themes = themes;
    }

    public boolean accept(ThemesRequestHandler handler, EventContext context) throws RequestException {
        return handler.handleThemesRequest(this, context);
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

}
