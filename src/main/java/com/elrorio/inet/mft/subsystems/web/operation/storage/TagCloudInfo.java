package com.elrorio.inet.mft.subsystems.web.operation.storage;

import com.elrorio.inet.mft.subsystems.web.operation.TagCloud;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Parameters;

import java.util.TreeSet;

@ApplicationMarker
public class TagCloudInfo extends TreeSet<TagCloud.Entry> implements TagCloud {

    private long total;

    public TagCloudInfo() {
        super(new TagCloud.Comparator());
    }

    @Override
    public boolean add(TagCloud.Entry entry) {
        boolean added = super.add(entry);
        if (added) {
            total += entry.relevance();
        }
        return added;
    }

    public void add(String tag, int relevance) {
        add(new TagCloudEntry(tag, relevance));
    }

    @Override
    public boolean remove(Object obj) {
        boolean removed = super.remove(obj);
        if (removed) {
            if (obj instanceof TagCloud.Entry) {
                total -= ((TagCloud.Entry) obj).relevance();
            }
        }

        return removed;
    }

    @Override
    public boolean isEmpty() {
        return total == 0L || super.isEmpty();
    }

    public long getTotal() {
        return total;
    }

    public static class TagCloudEntry implements TagCloud.Entry {

        public final String tag;

        public final int relevance;

        public TagCloudEntry(String tag, int relevance) {
            Parameters.assertStringValid(tag);
            this.tag = tag;
            this.relevance = relevance;
        }

        @Override
        public String tag() {
            return tag;
        }

        @Override
        public int relevance() {
            return relevance;
        }

    }

}
