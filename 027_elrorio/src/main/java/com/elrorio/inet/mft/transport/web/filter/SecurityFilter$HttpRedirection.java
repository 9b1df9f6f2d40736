/*
 * Tracks the current web configuration for HTTPS redirect decisions. The constructor fetches the
 * initial configuration by posting a WebConfigurationUpdateRequest to the event context. It then
 * registers itself for change events, so handle replaces the volatile field on each update, and
 * destroy unregisters it. Each reader copies the field into a local first, so one call never mixes
 * two configurations.
 */
package com.elrorio.inet.mft.transport.web.filter;

import com.elrorio.inet.mft.events.WebServiceConfigurationChangedEvent;
import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.inet.mft.WebConfigurationUpdateRequest;
import com.elrorio.util.event.EventContext;

class HttpRedirection implements WebServiceConfigurationChangedEvent.Handler {
    private final EventContext context;

    private volatile WebConfiguration configuration;

    private static final String[] placeholderHosts = {
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars(""))
    };

    public HttpRedirection(EventContext context) throws Exception {
        this.context = context;
        // Any exception from the request propagates out of the constructor, and
        // SecurityFilter.init wraps it in a ServletException.
        this.configuration = this.context.post(new WebConfigurationUpdateRequest()).getConfiguration();
        context.attach(this, WebServiceConfigurationChangedEvent.class);
    }

    public void handle(WebServiceConfigurationChangedEvent event, EventContext context) {
        configuration = event.getConfiguration();
    }

    public boolean redirectHttp() {
        WebConfiguration config = configuration;
        // Redirecting needs both HTTPS enabled and the redirect option on; without a
        // configuration, nothing is redirected.
        return config != null &&
                config.getHttpsEnabled() && config.getRedirectHttp();
    }

    public String getHost(String originalHost) {
        WebConfiguration config = configuration;
        if (config == null) {
            return originalHost;
        }
        String host = config.getHttpsAddress();
        // When the configured HTTPS address equals either entry of placeholderHosts, the host the
        // client originally used is kept.
        return host.equals(placeholderHosts[0]) || host.equals(placeholderHosts[1]) ? originalHost : host;
    }

    public int getPort() {
        WebConfiguration config = configuration;
        // java.net.URL treats -1 as "use the protocol's default port", so a missing configuration
        // yields a URL without an explicit port.
        return config != null ? config.getHttpsPort() : -1;
    }

    public void destroy() {
        context.detach(this, WebServiceConfigurationChangedEvent.class);
    }
    private static char[] toXorChars(String value) {
        char[] res = value.toCharArray();
        if (res.length < 2) res[0] ^= 'K';
        return res;
    }

    // Undoes the position-dependent XOR applied to hidden string constants.
    private static String fromXorChars(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 85; break;
                case 1: key = 85; break;
                case 2: key = 92; break;
                case 3: key = 42; break;
                default: key = 75; break;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }
}
