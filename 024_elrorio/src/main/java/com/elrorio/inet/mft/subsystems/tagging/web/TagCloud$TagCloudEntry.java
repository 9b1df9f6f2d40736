package com.elrorio.inet.mft.subsystems.tagging.web;

import com.elrorio.util.Assert;

public class TagCloud$TagCloudEntry implements TagCloud$Entry {

    private final String keyword;
    private final int documentCount;
    final TagCloud cloud;

    TagCloud$TagCloudEntry(TagCloud cloud, String keyword, int documentCount) {
        this.cloud = cloud;
        Assert.notNull(keyword);
        this.keyword = keyword;
        this.documentCount = documentCount;
    }

    public String getKeyword() {
        return keyword;
    }

    public Integer getDocumentCount() {
        return documentCount;
    }

    public int compareTo(TagCloud$Entry o) {
        return Integer.signum(documentCount - o.getDocumentCount());
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TagCloud$TagCloudEntry that = (TagCloud$TagCloudEntry) o;

        return documentCount == that.documentCount && keyword.equals(that.keyword);

    }

    public int hashCode() {
        int result = keyword.hashCode();
        result = 31 * result + documentCount;
        return result;
    }
}
