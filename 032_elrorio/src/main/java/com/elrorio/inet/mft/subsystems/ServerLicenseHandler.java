package com.elrorio.inet.mft.subsystems;

import com.elrorio.License;
import com.elrorio.LicenseException;
import com.elrorio.LicenseListener;
import com.elrorio.inet.HttpSettings;
import com.elrorio.inet.SimpleHttpClient;
import com.elrorio.inet.mft.ServerLicense;
import com.elrorio.util.Assert;
import com.elrorio.util.Containers;

import java.util.Map;

public class ServerLicenseHandler implements LicenseListener {

    private static final int connectTimeout = 10000;
    private final String url;
    private final Map<String, LicenseHandler> handlersByType;

    public ServerLicenseHandler(String url, LicenseHandler... handlers) {
        Assert.notNull(url);
        this.url = url;
        this.handlersByType = Containers.newMap();
        register(handlers);
    }

    public void handle(License license) throws LicenseException {
        try {
            String type = ((ServerLicense)license).getType();
            LicenseHandler handler = handlersByType.get(type);
            if (handler != null) {
                handler.apply(fetchResponse());
            }
        } catch(Throwable e) {
            throw LicenseException.wrap(e);
        }
    }

    private String fetchResponse() throws Exception {
        HttpSettings params = new HttpSettings();
        params.setTimeout(connectTimeout);
        return new SimpleHttpClient(params).get(url).getBody().trim();
    }

    @Override
    public String toString() {
        return (labels[0] + url + '\'' + labels[1] + handlersByType + '}');
    }

    private static final String[] labels;


    private void register(LicenseHandler[] handlers) {
        boolean guard = SubsystemFlags.loopGuard;
        for(LicenseHandler handler: handlers) {
            handlersByType.put(handler.type, handler);
            if(guard) break;
        }
    }

    static {
        labels = new String[2];
        labels[0] = "".intern();
        labels[1] = "".intern();
    }
}
