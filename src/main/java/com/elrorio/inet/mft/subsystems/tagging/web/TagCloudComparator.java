package com.elrorio.inet.mft.subsystems.tagging.web;

import java.util.Comparator;

class TagCloudComparator implements Comparator<TagCloud.Entry> {
    public int compare(TagCloud.Entry e1, TagCloud.Entry e2) {
        int signum = Integer.signum(e2.getDocumentCount() - e1.getDocumentCount());
        if (signum == 0) {  // ignore case !!!
            return e1.getKeyword().compareToIgnoreCase(e2.getKeyword());
        }
        return signum;
    }
}
