package com.elrorio.inet.mft.subsystems.management.web.rest;

import com.elrorio.inet.mft.UiTheme;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

public interface PageTemplateModel {

    String getApplicationVersion();

    String getThemeName();

    Set<String> getUserThemeNames();

    Map<String, List<UiTheme>> getUserThemesByGroup();

    Map<String, List<UiTheme>> getManagementThemesByGroup();

    HeapAnalytics getHeapAnalytics();

    Preferences getPreferences();

    String getCspNonce();

    String getScriptsBaseUri();

    class Preferences {

        private static final int MAX_RECENT_DOMAINS = 10;

        private final LinkedList<String> recentDomains;

        public Preferences() {
            recentDomains = new LinkedList<>();
        }

        public void setRecentDomains(List<String> domains) {
            if (!domains.isEmpty()) {
                // nothing is added when existing entries had to be dropped
                if (recentDomains.retainAll(domains)) {
                    return;
                }
                Set<String> newDomains = new TreeSet<>(domains);
                newDomains.removeAll(recentDomains);
                recentDomains.addAll(newDomains);
            } else {
                recentDomains.clear();
            }
        }

        public List<String> getRecentDomains() {
            return recentDomains.stream()
                    .limit(Math.min(recentDomains.size(), MAX_RECENT_DOMAINS))
                    .collect(Collectors.toList());
        }

        public Preferences addRecentDomain(String domain) {
            if (domain != null && !domain.isEmpty()) {
                if (recentDomains.contains(domain)) {
                    recentDomains.remove(domain);
                }
                recentDomains.addFirst(domain);
                if (recentDomains.size() > MAX_RECENT_DOMAINS) {
                    recentDomains.removeLast();
                }
            }
            return this;
        }
    }

    class HeapAnalytics {
        private final String id;
        private final Map<String, Object> options;

        public HeapAnalytics(String id, Map<String, Object> options) {
            this.id = id;
            this.options = options;
        }

        public String getId() {
            return id;
        }

        public Map<String, Object> getOptions() {
            return options;
        }
    }

}
