/*
 * Holds the current web configuration and answers SecurityFilter's questions about redirecting
 * plain HTTP to HTTPS. The constructor loads the initial configuration from ManagementServerInfo
 * and then binds to WebConfigurationEvent on the given EventContext, so handle replaces the
 * configuration whenever such an event arrives. SecurityFilter calls redirectHttp first and only
 * then getHost and getPort. destroy unbinds the handler, and it must be called when the owning
 * filter is released.
 */
package com.elrorio.inet.mft.transport.web.filter;

import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.inet.mft.management.server.ManagementServerInfo;
import com.elrorio.inet.mft.management.server.WebConfigurationEvent;
import com.elrorio.inet.mft.management.server.WebConfigurationEventHandler;
import com.elrorio.util.event.EventContext;

class SecurityFilter$HttpRedirection
    implements WebConfigurationEventHandler
{

    /**
     * Called by the event context after binding; the whole configuration is swapped, so later
     * redirect decisions use the new settings.
     */
    public void handle(WebConfigurationEvent event)
    {
        configuration = event.getConfiguration();
    }

    public boolean redirectHttp()
    {
        // A null configuration means no redirection, so the HTTPS host and port are read only
        // after this returns true.
        return configuration != null && configuration.getHttpsEnabled() && configuration.getRedirectHttp();
    }

    public String getHost(String requestHost)
    {
        // Uses the configured HTTPS address unless it equals either wildcard entry, in which case
        // the host the client used is kept.
        String httpsHost = configuration.getHttpsAddress();
        return !httpsHost.equals(WILDCARD_HOSTS[1]) && !httpsHost.equals(WILDCARD_HOSTS[0]) ? httpsHost : requestHost;
    }

    public int getPort()
    {
        return configuration.getHttpsPort();
    }

    public void destroy()
    {
        // Unbinding stops further events from replacing the configuration of a released handler.
        context.unbind(WebConfigurationEvent.class, this);
    }

    private final EventContext context;
    private WebConfiguration configuration;
    private static final String WILDCARD_HOSTS[] = {
        decodeString(toXorChars("")), decodeString(toXorChars(""))
    };

    private static char[] toXorChars(String x) {
        char source[] = x.toCharArray();
        if(source.length < 2)
            source[0] ^= 0x70;
        return source;
    }

    private static String decodeString(char source[]) {
        for(int i1 = 0; i1 < source.length; i1++) {
            char c = source[i1];
            int ii = 0;
            switch(i1 % 5) {
            case 0:
                ii = 121;
                break;

            case 1:
                ii = 10;
                break;

            case 2:
                ii = 113;
                break;

            case 3:
                ii = 119;
                break;

            case 4:
            default:
                ii = 112;
                break;
            }
            c = (char)(c ^ ii);
            source[i1] = c;
        }

        return (new String(source)).intern();
    }

    SecurityFilter$HttpRedirection(EventContext context)
    {
        super();
        this.context = context;
        // Loading the configuration before binding gives redirectHttp a value even before any
        // event has arrived.
        configuration = (new ManagementServerInfo(context)).getServerConfiguration().getWebConfiguration();
        context.bind(WebConfigurationEvent.class, this);
    }

}
