package com.elrorio.util;

import java.net.URL;

public class RejectingUrlValidator implements UrlLoader {

    @Override
    public boolean isLoaded() {
        return false;
    }

    @Override
    public void load(URL url) throws LoadException {
        throw new LoadException();
    }

}
