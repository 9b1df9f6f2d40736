package com.elrorio.inet.mft.subsystems.web.operation;

// Written from its callers: TagCloudInfo (006, 039).
/**
 * The tags of the user's documents, each with its relevance (the number of documents that carry it),
 * as the web client shows them in its tag cloud.
 */
public interface TagCloud {

    /**
     * One tag of the cloud.
     */
    interface Entry {
        String tag();

        int relevance();
    }

    /**
     * Orders the entries by relevance, the most relevant first, and entries of equal relevance by their
     * tag, ignoring case.
     */
    class Comparator implements java.util.Comparator<Entry> {
        @Override
        public int compare(Entry e1, Entry e2) {
            int order = Integer.compare(e2.relevance(), e1.relevance());
            if (order == 0) {
                return e1.tag().compareToIgnoreCase(e2.tag());
            }
            return order;
        }
    }
}
