package com.elrorio.inet.messages;

import java.util.Comparator;

public class PrimaryFirstComparator implements Comparator<ResourceEntry> {

    @Override
    public int compare(ResourceEntry first, ResourceEntry second) {
        if (first.isPrimary() && !second.isPrimary())
            return -1;
        if (second.isPrimary() && !first.isPrimary())
            return 1;
        return first.name.compareTo(second.name);
    }
}
