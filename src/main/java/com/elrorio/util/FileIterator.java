package com.elrorio.util;

import java.io.File;
import java.util.Enumeration;

public class FileIterator implements Enumeration {
    public static final boolean verbose = false;
    public static final int MAX_DEPTH = 100;
    public static final int MAX_ENTRIES = 1000;
    String rootPath = null;
    String currentPath;
    int depth;
    int indexStack[];
    boolean recursive;
    boolean includeDirs;
    boolean matchFullPath;
    String pattern;
    boolean hasPending;
    File nextFile;
    boolean needsAdvance;
    String entries[];

    private static final String[] messages;

    // Decodes the message table.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String source = "";
        int sourceLength = "".length();
        int chunkLength = 62;
        int position = -1;
        while (true) {
            position++;
            char[] chars = source.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 127;
                        break;
                    case 1:
                        mask = 22;
                        break;
                    case 2:
                        mask = 4;
                        break;
                    case 3:
                        mask = 67;
                        break;
                    case 4:
                        mask = 50;
                        break;
                    case 5:
                        mask = 45;
                        break;
                    default:
                        mask = 81;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (123 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < sourceLength) {
                chunkLength = source.charAt(position);
                continue;
            }
            break;
        }
        messages = decoded;
    }

    public FileIterator(String path, String pattern, boolean recursive, boolean includeDirs, boolean matchFullPath) {
        boolean flag = IoUtils.primaryFlag();
        this.currentPath = null;
        this.depth = 0;
        this.indexStack = new int[100];
        this.hasPending = false;
        this.nextFile = null;
        this.needsAdvance = true;
        this.entries = null;
        File file = new File(path);
        try {
            this.rootPath = file.getCanonicalPath();
        }
        catch (Exception exception) {
            System.err.println(messages[0]);
            this.rootPath = file.getAbsolutePath();
        }
        this.currentPath = this.rootPath;
        int index = 0;
        while (true) {
            if (index < 100) {
                this.indexStack[index] = 0;
                index++;
                if (!flag) {
                    break;
                }
                continue;
            }
            this.pattern = pattern;
            this.recursive = recursive;
            this.includeDirs = includeDirs;
            this.matchFullPath = matchFullPath;
            break;
        }
        this.entries = new File(this.rootPath).list();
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
        return this.hasPending;
    }

    private void advance() {
        boolean flag = IoUtils.secondaryFlag();
        int state;
        int expected;
        while (true) {
            finished: {
                if (this.depth != -1) {
                    processEntry: {
                        leaveDirectory: {
                            state = this.needsAdvance ? 1 : 0;
                            expected = 1;
                            if (flag) {
                                break;
                            }
                            if (state != expected) {
                                break finished;
                            }
                            if (this.indexStack[this.depth] != this.entries.length) {
                                break processEntry;
                            }
                            this.depth--;
                            if (this.depth < 0) {
                                break finished;
                            }
                        }
                        // The current directory is exhausted: step back to its parent.
                        if (this.currentPath.endsWith(File.separator)) {
                            this.currentPath = this.currentPath.substring(0, this.currentPath.length() - File.separator.length());
                        }
                        this.currentPath = this.currentPath.substring(0, this.currentPath.lastIndexOf(File.separator));
                        this.entries = new File(this.currentPath).list();
                        if (!flag) {
                            continue;
                        }
                    }
                    File file = new File(this.currentPath + File.separator + this.entries[this.indexStack[this.depth]]);
                    matchFile: {
                        if (file.isDirectory()) {
                            if (!this.recursive && !this.includeDirs) {
                                this.indexStack[this.depth] = this.indexStack[this.depth] + 1;
                                if (!flag) {
                                    continue;
                                }
                            }
                            if (this.recursive && !this.includeDirs) {
                                // Descend without reporting the directory itself.
                                try {
                                    this.currentPath = file.getCanonicalPath();
                                }
                                catch (Exception exception) {
                                    System.err.println(messages[1]);
                                    this.currentPath = file.getAbsolutePath();
                                }
                                this.indexStack[this.depth] = this.indexStack[this.depth] + 1;
                                this.depth++;
                                this.indexStack[this.depth] = 0;
                                this.entries = new File(this.currentPath).list();
                                if (!flag) {
                                    continue;
                                }
                            }
                            if (!this.recursive && this.includeDirs) {
                                // Report the directory without descending.
                                this.indexStack[this.depth] = this.indexStack[this.depth] + 1;
                                this.nextFile = file;
                                this.needsAdvance = false;
                                this.hasPending = true;
                                if (!flag) {
                                    break matchFile;
                                }
                            }
                            // Report the directory and descend into it.
                            try {
                                this.currentPath = file.getCanonicalPath();
                            }
                            catch (Exception exception) {
                                this.currentPath = file.getAbsolutePath();
                            }
                            this.indexStack[this.depth] = this.indexStack[this.depth] + 1;
                            this.nextFile = file;
                            this.needsAdvance = false;
                            this.hasPending = true;
                            this.depth++;
                            this.indexStack[this.depth] = 0;
                            this.entries = new File(this.currentPath).list();
                            return;
                        }
                        boolean matched;
                        if (this.matchFullPath) {
                            matched = this.matchesPattern(this.pattern, file.getPath());
                            if (flag) {
                                matched = this.matchesPattern(this.pattern, file.getName());
                            }
                        } else {
                            matched = this.matchesPattern(this.pattern, file.getName());
                        }
                        if (matched) {
                            this.indexStack[this.depth] = this.indexStack[this.depth] + 1;
                            this.nextFile = file;
                            this.needsAdvance = false;
                            this.hasPending = true;
                            return;
                        }
                        this.indexStack[this.depth] = this.indexStack[this.depth] + 1;
                        if (!flag) {
                            continue;
                        }
                    }
                    if (!flag) {
                        continue;
                    }
                }
            }
            state = this.depth;
            expected = -1;
            break;
        }
        if (state == expected) {
            this.nextFile = null;
            this.hasPending = false;
            this.needsAdvance = false;
        }
    }

    /**
     * Matches a name against a pattern of '|' separated alternatives,
     * where '?' matches any single character and '*' any sequence.
     */
    public boolean matchesPattern(String pattern, String name) {
        boolean flag = IoUtils.primaryFlag();
        int patternIndex = 0;
        while (true) {
            int nameIndex = 0;
            int result;
            scan: while (true) {
                boolean nameDone = nameIndex >= name.length();
                boolean alternativeDone = patternIndex >= pattern.length() || pattern.charAt(patternIndex) == '|';
                if (nameDone && alternativeDone) {
                    return true;
                }
                mismatch: {
                    if (!nameDone && !alternativeDone) {
                        if (pattern.charAt(patternIndex) != '?') {
                            if (pattern.charAt(patternIndex) == '*') {
                                patternIndex++;
                                int start = name.length();
                                do {
                                    if (start < nameIndex) {
                                        break mismatch;
                                    }
                                    result = this.matchesPattern(pattern.substring(patternIndex), name.substring(start)) ? 1 : 0;
                                    if (!flag) {
                                        break scan;
                                    }
                                    if (result != 0) {
                                        return true;
                                    }
                                    start--;
                                } while (flag);
                            }
                            if (pattern.charAt(patternIndex) != name.charAt(nameIndex)) {
                                break mismatch;
                            }
                        }
                        patternIndex++;
                        nameIndex++;
                        if (flag) {
                            continue;
                        }
                    }
                }
                // Move on to the next alternative.
                patternIndex = pattern.indexOf(124, patternIndex);
                result = patternIndex;
                break;
            }
            if (result == -1) {
                return false;
            }
            patternIndex++;
        }
    }

}
