package com.elrorio;

import com.elrorio.util.Parameters;

import java.util.Date;
import java.util.Locale;

public class FileEntry {
    private String name = null;
    private String path = null;
    private long size = -1;
    private Date modified = null;
    private String etag = null;
    private boolean directory = false;

    public FileEntry(String name, String path,
		     long size, Date modified,
		     String etag, boolean directory) {
        boolean flag = FileUtils.isDisabled();
        this.directory = directory;
	if (directory) {
	    this.path = FileUtils.stripMarkers(path + "" + name);
	    this.name = flag ? this.name : FileUtils.stripMarkers(name);
	    this.path = flag ? this.path : FileUtils.stripMarkers(path);
	} else {
	    this.name = FileUtils.stripMarkers(name);
	    this.path = FileUtils.stripMarkers(path);
	}
	this.size = size;
	this.modified = modified;
	this.etag = etag;
    }

    public String getFullPath() {
	return directory
            ? FileUtils.stripMarkers(path + "")
            : FileUtils.stripMarkers(path + "" + name);
    }

    public boolean matchesSuffix(String suffix) {
        boolean matches = false;
	String[] suffixes = FileUtils.splitIntoTrimmedChars(suffix);
        boolean flag = FileUtils.isEnabled();
	for (int i = 0; i < suffixes.length; i++) {
            matches = name.toLowerCase(Locale.ENGLISH)
                .endsWith(suffixes[i].toLowerCase(Locale.ENGLISH));
            if (flag) {
		return matches;
	    } else if (matches) {
		return true;
	    }
	}
	return matches;
    }

    public String getName() {
	return name;
    }
    public String getPath() {
	return path;
    }
    public long getSize() {
	return size;
    }
    public Date getModified() {
	return modified;
    }
    public boolean isDirectory() {
	return directory;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) { return true; }
	if (!(o instanceof FileEntry)) { return false; }
	
	final FileEntry fileEntry = (FileEntry)o;

	if (size != fileEntry.size) { return false; }
	if (directory != fileEntry.directory) { return false; }
	if (name != null ? !name.equals(fileEntry.name) : fileEntry.name != null) { return false; }
	if (path != null ? !path.equals(fileEntry.path) : fileEntry.path != null) { return false; }
	if (modified != null ? !modified.equals(fileEntry.modified) : fileEntry.modified != null) { return false; }
	if (etag != null ? !etag.equalsIgnoreCase(fileEntry.etag) : fileEntry.etag != null) {
            if (etag != null && fileEntry.etag != null) {
                return Long.parseLong(etag, 16) == Long.parseLong(fileEntry.etag, 16);
	    } else { return false; }
	}
	return true;
    }

    public boolean equalsInMode(Object o, int sameModeWhat) {
        if (this == o) { return true; }
	if (!(o instanceof FileEntry)) { return false; }
	
	final FileEntry fileEntry = (FileEntry)o;

	if (directory != fileEntry.directory) { return false; }
	if (name != null ? !name.equals(fileEntry.name) : fileEntry.name != null) { return false; }
	if (path != null ? !path.equals(fileEntry.path) : fileEntry.path != null) { return false; }
	
	if (sameModeWhat == 1 && size != fileEntry.size) { return false; }
	if (sameModeWhat == 0 &&
	    (modified != null ? !modified.equals(fileEntry.modified) : fileEntry.modified != null)) { return false; }
	if (sameModeWhat == 2) {
	    if (etag != null ? !etag.equalsIgnoreCase(fileEntry.etag) : fileEntry.etag != null) {
                if (etag != null && fileEntry.etag != null) {
                    return Long.parseLong(etag, 16) == Long.parseLong(fileEntry.etag, 16);
    	        } else { return false; }
    	    }
    	}
	return true;
    }

    @Override
    public int hashCode() {
        boolean flag = FileUtils.isDisabled();
        int result;
        result = (name != null ? name.hashCode() : 0);
        result = 29 * result + (path != null ? path.hashCode() : 0);
        result = 29 * result + (int)(size ^ (size >>> 32));
        result = 29 * result + (modified != null ? modified.hashCode() : 0);
        result = 29 * result + (directory ? 1 : 0);
        if (Parameters.b() != null) {
            FileUtils.setEnabled(!flag);
        }
        return result;
    }

    @Override
    public String toString() {
        return new StringBuilder().
            append(labels[0]).
            append(directory ? labels[3] : labels[4]).
            append(labels[2]).
            append(path).
            append(labels[5]).
            append(name).
            append(labels[6]).
            append(size).
            append(labels[1]).
            append(modified).
            toString();
    }
    private static final String labels[];

    // Decodes the labels used by toString()
    static {
        String[] decoded = new String[7];
        int index = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\t';
        int offset = -1;
        outer: while (true) {
            int key = 11;
            offset++;
            String chunk = encoded.substring(offset, offset + chunkLength);
            int mode = -1;
            while (true) {
                int currentMode = mode;
                int previousMode = mode;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int position = 0;
                int limit = charCount;
                char[] buffer = chars;
                int currentKey = key;
                int state;
                if (charCount <= 1) {
                    state = 0;
                } else {
                    state = 1;
                }
                while (true) {
                    if (state != 0) {
                        int savedLimit = limit;
                        char[] savedBuffer = buffer;
                        int savedKey = currentKey;
                        limit = savedLimit;
                        if (savedLimit <= position) {
                            String value = new String(buffer).intern();
                            int finalLimit = limit;
                            switch (currentMode) {
                                case 0:
                                    decoded[index++] = value;
                                    if ((offset += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(offset);
                                        break;
                                    }
                                    labels = decoded;
                                    break outer;
                                default:
                                    decoded[index++] = value;
                                    if ((offset += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(offset);
                                        continue outer;
                                    }
                                    encoded = "";
                                    encodedLength = "".length();
                                    chunkLength = '\b';
                                    offset = -1;
                                    break;
                            }
                            key = 62;
                            offset++;
                            chunk = encoded.substring(offset, offset + chunkLength);
                            mode = 0;
                            break;
                        }
                        state = 0;
                        continue;
                    }
                    int xorKey = currentKey;
                    char[] target = buffer;
                    int targetIndex = position;
                    while (true) {
                        char[] targetChars = target;
                        int charIndex = targetIndex;
                        int keyValue = xorKey;
                        char original = target[targetIndex];
                        int salt;
                        switch (position % 7) {
                            case 0:
                                salt = 33;
                                break;
                            case 1:
                                salt = 99;
                                break;
                            case 2:
                                salt = 33;
                                break;
                            case 3:
                                salt = 78;
                                break;
                            case 4:
                                salt = 111;
                                break;
                            case 5:
                                salt = 92;
                                break;
                            default:
                                salt = 82;
                                break;
                        }
                        targetChars[charIndex] = (char) (original ^ (keyValue ^ salt));
                        position++;
                        if (currentKey != 0) {
                            state = 1;
                            break;
                        }
                        xorKey = currentKey;
                        target = buffer;
                        targetIndex = currentKey;
                    }
                }
            }
        }
    }
}// FileEntry
