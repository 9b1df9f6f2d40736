package com.elrorio.inet.transfer;

import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class ConfigurationRequest implements Request<ScheduleRequestHandler> {

    private final String name;
    private final Configuration configuration;

    public ConfigurationRequest(String name, Configuration configuration) {
        Assert.notNull(name);
        this.name = name;
        Assert.notNull(configuration);
        this.configuration = configuration;
    }

    public boolean accept(ScheduleRequestHandler handler, EventContext context) throws Request.RequestException {
        handler.handle(this, context);
        return false;
    }

    public void onNotHandled() throws Request.RequestException {
    }

    public String getName() {
        return name;
    }

    public Configuration getConfiguration() {
        return configuration;
    }

    @Override
    public String toString() {
        return strings[1] + name + '\'' + strings[0] + configuration + '}';
    }
    private static final String[] strings = {decodeString(decodeChars("")), decodeString(decodeChars(""))};
    private static char[] decodeChars(String s){ char[] ac = s.toCharArray(); if (ac.length <2) {ac[0] = (char)(ac[0]^0x5b);} return ac;}
    private static String decodeString(char[] ac){ int j=0; for(int i=ac.length; j<i; j++){ char c = ac[j]; switch(j%5){case 0: c=(char)(c^13);break; case 1: c=(char)(c^44);break; case 2: c=(char)(c^13);break; case 3: c=(char)(c^48);break; default: c=(char)(c^91); } ac[j]=c;} return new String(ac).intern(); };
}
