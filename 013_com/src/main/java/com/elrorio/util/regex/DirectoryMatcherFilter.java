/*
 * File filter for directory listings: a File passes only when it is a directory and its bare name,
 * not its full path, satisfies the given Matcher.
 */
package com.elrorio.util.regex;

import com.elrorio.util.Assert;

import java.io.File;
import java.io.FileFilter;

/**
 * DirectoryMatcherFilter accepts directories whose names match the matcher.
 */
public class DirectoryMatcherFilter implements FileFilter {

    private final Matcher matcher;

    public DirectoryMatcherFilter(Matcher matcher) {
        Assert.notNull(matcher);
        this.matcher = matcher;
    }

    public boolean accept(File pathname) {
        // isDirectory is checked first, so plain files never reach the matcher.
        return pathname.isDirectory() && matcher.matches(pathname.getName());
    }

    @Override
    public String toString() {
        return "DirectoryMatcherFilter {" +
                "expression=" + matcher +
                '}';
    }
}
