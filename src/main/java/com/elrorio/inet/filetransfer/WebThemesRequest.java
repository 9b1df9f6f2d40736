package com.elrorio.inet.filetransfer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

import java.util.Collection;

public class WebThemesRequest implements Request<WebThemesHandler> {
    private Collection<WebTheme> themes;

    public boolean accept(WebThemesHandler requestHandler, EventContext eventContext) throws RequestException {
        requestHandler.handleWebThemes(this, eventContext);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public Collection<WebTheme> getThemes() {
        return themes;
    }

    public void setThemes(Collection<WebTheme> themes) {
        Assert.notNull(themes);
        this.themes = themes;
    }
}
