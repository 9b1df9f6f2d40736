package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.FileInfo;
import com.elrorio.util.Wildcard;

import java.util.ArrayList;
import java.util.List;

/**
 * Wildcard filter.
 */
public class WildcardFilter extends FileInfoFilter {
    private final Wildcard wildcard;

    /**
     * Constructor that takes a <code>Wildcard</code> and a chained
     * <code>FileInfoFilter</code>.
     *
     * @param wildcard <code>Wildcard</code>.
     * @param before   The chained filter, may be <code>null</code>.
     * @see Wildcard
     */
    public WildcardFilter(Wildcard wildcard, FileInfoFilter before) {
        super(before);
        Assert.notNull(wildcard);

        this.wildcard = wildcard;
    }

    /**
     * Constructor that takes a <code>Wildcard</code> object.
     *
     * @param wildcard <code>Wildcard</code>.
     * @see Wildcard
     */
    public WildcardFilter(Wildcard wildcard) {
        this(wildcard, null);
    }

    @Override
    protected FileInfo[] filter(FileInfo[] files) {
        List fileList = new ArrayList();
        for (int i = 0; i < files.length; ++i) {
            FileInfo file = files[i];
            if (wildcard.matches(file.getName()))
                fileList.add(file);
        }
        return (FileInfo[]) fileList
                .toArray(new FileInfo[fileList.size()]);
    }
}
