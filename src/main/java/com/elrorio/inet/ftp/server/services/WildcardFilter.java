/*
 * Reduces a FileInfo array to the entries whose names match a Wildcard, taking an optional further
 * FileInfoFilter in its constructor.
 */
package com.elrorio.inet.ftp.server.services;

import com.elrorio.util.Assert;
import com.elrorio.util.FileInfo;
import com.elrorio.util.Wildcard;

import java.util.ArrayList;
import java.util.List;

public class WildcardFilter extends FileInfoFilter {

    private final Wildcard wildcard;

    public WildcardFilter(Wildcard wildcard, FileInfoFilter filter) {
        super(filter);

        Assert.notNull(wildcard);
        this.wildcard = wildcard;
    }

    public WildcardFilter(Wildcard wildcard) {
        this(wildcard, null);
    }

    /**
     * Keeps the input order and returns a new array; an empty input gives an empty array, and only
     * getName is tested against the wildcard.
     */
    protected FileInfo[] process(FileInfo[] infos) {
        List filtered = new ArrayList();

        for (int i=0; i<infos.length; i++) {
            FileInfo info = infos[i];

            if (wildcard.matches(info.getName()))
                filtered.add(info);
        }

        return  (FileInfo[]) filtered.toArray(new FileInfo[filtered.size()]);
    }
}
