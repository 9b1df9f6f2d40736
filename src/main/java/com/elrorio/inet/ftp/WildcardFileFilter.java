/*
 * One link in a FileInfoFilter chain; it keeps only entries whose name matches a Wildcard. The
 * next filter, which may be null, is handed to the superclass.
 */
package com.elrorio.inet.ftp;

import com.elrorio.util.Assert;
import com.elrorio.util.FileInfo;
import com.elrorio.util.Wildcard;

import java.util.ArrayList;
import java.util.List;

public class WildcardFileFilter extends FileInfoFilter {
    private final Wildcard wildcard;

    public WildcardFileFilter(Wildcard wildcard, FileInfoFilter next) {
        super(next);
        // The wildcard is checked here because filterEntries dereferences it for every entry.
        Assert.notNull(wildcard);
        this.wildcard = wildcard;
    }

    public WildcardFileFilter(Wildcard wildcard) {
        this(wildcard, (FileInfoFilter)null);
    }

    @Override
    protected FileInfo[] filterEntries(FileInfo[] entries) {
        // Matches are collected in input order, and an empty input produces an empty array, not
        // null.
        List result = new ArrayList();

        for(int i = 0; i < entries.length; ++i) {
            FileInfo info = entries[i];
            if (this.wildcard.matches(info.getName())) {
                result.add(info);
            }
        }

        return (FileInfo[])result.toArray(new FileInfo[result.size()]);
    }
}
