package com.elrorio.inet.mft.subsystems.web.operation.storage;

import com.elrorio.inet.mft.subsystems.web.operation.TagCloud;
import com.elrorio.util.Parameters;
import com.elrorio.util.SourceMarker;

import java.util.TreeSet;

@SourceMarker
public class TagCloudInfo extends TreeSet<TagCloud.Entry> implements TagCloud {
    private long total;


    public TagCloudInfo() {
        super(new Comparator());
    }

    @Override
    public boolean add(Entry entry) {
        if (super.add(entry)) {
            this.total += entry.relevance();

            return true;
        } else {
            return false;
        }
    }

    public void add(String tag, int relevance) {
        add(new TagCloudEntry(tag, relevance));
    }

    @Override
    public boolean remove(Object o) {
        if (super.remove(o)) {
            if (o instanceof Entry) {
                this.total -= ((Entry) o).relevance();
            }

            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean isEmpty() {
        return this.total == 0 || super.isEmpty();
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
            return this.tag;
        }

        @Override
        public int relevance() {
            return this.relevance;
        }
    }
}
