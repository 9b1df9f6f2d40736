package com.elrorio.inet.mft.management.client.gui;

import java.util.Comparator;

class ItemOrderComparator implements Comparator {

    private ItemOrderComparator(AuthenticationServicePanel authenticationservicepanel) {
        owner = authenticationservicepanel;
    }

    // Items of type TrailingItem are sorted after all others
    public int compare(Object left, Object right) {
        if (TrailingItem.class.isAssignableFrom(left.getClass())) return 1;
        if (TrailingItem.class.isAssignableFrom(right.getClass())) return -1;
        return 0;
    }

    final AuthenticationServicePanel owner;

    ItemOrderComparator(AuthenticationServicePanel authenticationservicepanel, Placeholder marker) {
        this(authenticationservicepanel);
    }
}
