package com.elrorio.util;

import java.io.File;
import java.util.Enumeration;

public class FileEnumerator implements Enumeration {

    String path;
    String currentPath;
    int depth;
    int[] indices;
    boolean recurse;
    boolean includeDirectories;
    boolean matchFullPath;
    String pattern;
    boolean hasNextFile;
    File nextFile;
    boolean needsAdvance;
    String[] entries;

    public static final int MAX_DEPTH = 100;
    public static final int MAX_FILES = 1000;
    public static final boolean IGNORE_CASE = false;

    public FileEnumerator(final String path,
                          final String pattern,
                          final boolean recurse,
                          final boolean includeDirectories,
                          final boolean matchFullPath) {
        final String[] stringTable = StreamUtils.getStringTable();
        this.path = null;
        this.currentPath = null;
        this.depth = 0;
        this.indices = new int[FileEnumerator.MAX_DEPTH];

        this.hasNextFile = false;
        this.nextFile = null;
        this.needsAdvance = true;
        this.entries = null;

        File rootFile = new File(path);
        try {
            this.path = rootFile.getCanonicalPath();
        } catch(final Exception e) {
            System.err.println(strings[0]);
            this.path = rootFile.getAbsolutePath();
        }
        this.currentPath = this.path;
        for (int i = 0; i < FileEnumerator.MAX_DEPTH; i++) {
            this.indices[i] = 0;
            if (stringTable == null) {
                break;
            }
        }
        if (stringTable != null) {
            this.pattern = pattern;
            this.recurse = recurse;
            this.includeDirectories = includeDirectories;
            this.matchFullPath = matchFullPath;
        }

        File nextFile = new File(this.path);
        this.entries = nextFile.list();
    }

    @Override
    public Object nextElement() {
        if (this.needsAdvance) {
            this.advance();
        }
        this.needsAdvance = true;
        return this.nextFile;
    }

    @Override
    public boolean hasMoreElements() {
        if (this.needsAdvance) {
            this.advance();
        }
        return this.hasNextFile;
    }

    private void advance() {
        final String[] stringTable = StreamUtils.getStringTable();
        while (this.depth != -1) {
            if (stringTable == null) {
                if (this.needsAdvance) {
                    this.nextFile = null;
                    this.hasNextFile = false;
                    this.needsAdvance = false;
                }
                return;
            }
            if (this.needsAdvance) {
                if (this.indices[this.depth] == this.entries.length) {
                    // we are out of file entries for the directory at depth,
                    // so we move to the parent directory at (depth-1);
                    // the next entry we get must be the one after the directory
                    // in (depth-1) which we recursed in to get to the current depth.
                    if (--this.depth < 0) {
                        break;
                    }
                    if (this.currentPath.endsWith(File.separator)) {
                        this.currentPath = this.currentPath.substring(
                            0,
                            this.currentPath.length() - File.separator.length()
                        );
                    }
                    int lastPathIndex = this.currentPath.lastIndexOf(File.separator);
                    this.currentPath =
                        (lastPathIndex > 0) ?
                        this.currentPath.substring(0, lastPathIndex) :
                        this.currentPath;
                    this.entries = (new File(this.currentPath)).list();
                    continue;
                }
                String entry = this.entries[this.indices[this.depth]];
                File entryFile =
                    new File(this.currentPath + File.separator + entry);
                if (entryFile.isDirectory()) {
                    if (!this.recurse && !this.includeDirectories) {
                        this.indices[this.depth]++;
                        continue;
                    }
                    if (this.recurse && !this.includeDirectories) {
                        try {
                            this.currentPath = entryFile.getCanonicalPath();
                        } catch(final Exception e) {
                            System.err.println(strings[1]);
                            this.currentPath = entryFile.getAbsolutePath();
                        }
                        this.indices[this.depth]++;
                        this.depth++;
                        this.indices[this.depth] = 0;
                        this.entries = (new File(this.currentPath)).list();
                        continue;
                    }
                    this.nextFile = entryFile;
                    this.needsAdvance = false;
                    this.hasNextFile = true;
                    this.indices[this.depth]++;
                    if (!this.recurse) {
                        // the directory is returned without descending into it
                        return;
                    }
                    try {
                        this.currentPath = entryFile.getCanonicalPath();
                    } catch(final Exception e) {
                        this.currentPath = entryFile.getAbsolutePath();
                    }
                    this.depth++;
                    this.indices[this.depth] = 0;
                    this.entries = (new File(this.currentPath)).list();
                    return;
                }
                boolean match;
                if (this.matchFullPath) {
                    match = this.matches(this.pattern, entryFile.getPath());
                } else {
                    match = this.matches(this.pattern, entryFile.getName());
                }
                if (match) {
                    this.nextFile = entryFile;
                    this.needsAdvance = false;
                    this.hasNextFile = true;
                    this.indices[this.depth]++;
                    return;
                }
                this.indices[this.depth]++;
            } else
                break;
        }
        if (this.depth == -1) {
            this.nextFile = null;
            this.hasNextFile = false;
            this.needsAdvance = false;
        }
    }

    /**
     * Matches the text against a pattern of '|'-separated alternatives,
     * where '?' matches any single character and '*' any sequence.
     */
    public boolean matches(final String pattern, final String text) {
        final String[] stringTable = StreamUtils.getStringTable();
        int patternIndex = 0;
        while (true) {
            int textIndex = 0;
            int next;
            scan:
            while (true) {
                final boolean textDone = textIndex >= text.length();
                final boolean patternDone =
                    patternIndex >= pattern.length() || pattern.charAt(patternIndex) == '|';
                if (textDone && patternDone) {
                    return true;
                }
                if (!textDone && !patternDone) {
                    final char current = pattern.charAt(patternIndex);
                    if (current == '*') {
                        patternIndex++;
                        // try every tail of the text against the rest of the pattern
                        for (int start = text.length(); start >= textIndex; start--) {
                            final boolean matched =
                                this.matches(pattern.substring(patternIndex), text.substring(start));
                            if (stringTable == null) {
                                next = matched ? 1 : 0;
                                break scan;
                            }
                            if (matched) {
                                return true;
                            }
                        }
                    } else if (current == '?' || current == text.charAt(textIndex)) {
                        patternIndex++;
                        textIndex++;
                        if (stringTable != null) {
                            continue;
                        }
                    }
                }
                // the current alternative failed, move on to the one after the next '|'
                patternIndex = pattern.indexOf('|', patternIndex);
                next = patternIndex;
                break;
            }
            if (next == -1) {
                return false;
            }
            patternIndex++;
        }
    }

    // constants
    private static final String[] strings;

    // decodes the string table from an encoded block of length-prefixed chunks
    static {
        final String[] decoded = new String[2];
        int count = 0;
        final String data = "";
        final int dataLength = "".length();
        int chunkLength = 62;
        int position = -1;
        final int key = 18;
        while (true) {
            position++;
            final char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                final int mask;
                switch (index % 7) {
                    case 0:
                        mask = 3;
                        break;
                    case 1:
                        mask = 25;
                        break;
                    case 2:
                        mask = 68;
                        break;
                    case 3:
                        mask = 88;
                        break;
                    case 4:
                        mask = 94;
                        break;
                    case 5:
                        mask = 30;
                        break;
                    default:
                        mask = 17;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position >= dataLength) {
                break;
            }
            chunkLength = data.charAt(position);
        }

        strings = decoded;
    }
}
