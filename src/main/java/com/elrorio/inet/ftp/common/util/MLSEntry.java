/*
 * Holds the facts of one FTP machine-readable listing entry for a pathname: standard facts as
 * typed fields, plus any other named facts as strings in a map. Every standard fact starts as null
 * and stays null until set, so callers must treat null as absent. Permissions and the fact map are
 * copied on the way in or out, so an entry never shares them with callers, while Date values are
 * stored and returned as given.
 */
package com.elrorio.inet.ftp.common.util;

import com.elrorio.util.Assert;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public final class MLSEntry {
    /**
     * Only the pathname is required, and it cannot change after construction.
     */
    private String pathname;
    private Long size;
    private Date lastModificationDate;
    private Date creationDate;
    private Type type;
    private String uniqueId;
    private Permissions permissions;
    private String language;
    private String mediaType;
    private String charset;
    /**
     * Raw map of fact name to value string, read back by casting to String.
     */
    private Map facts;

    public MLSEntry(String pathname) {
        Assert.notNull(pathname);
        this.pathname = pathname;
        facts = new HashMap();
    }

    public String getPathname() {
        return pathname;
    }

    public Long getSize() {
        return size;
    }

    public void setSize(Long size) {
        this.size = size;
    }

    public Date getLastModificationDate() {
        return lastModificationDate;
    }

    public void setLastModificationDate(Date lastModificationDate) {
        this.lastModificationDate = lastModificationDate;
    }

    public Date getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public Permissions getPermissions() {
        // Returns a fresh copy, so changing the returned flags does not change this entry.
        return permissions != null ? new Permissions(permissions) : null;
    }

    public void setPermissions(Permissions permissions) {
        // Stores a copy, so later changes to the caller's object do not reach this entry; null
        // clears the permissions.
        this.permissions = permissions != null ? new Permissions(permissions) : null;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public String getCharset() {
        return charset;
    }

    public void setCharset(String charset) {
        this.charset = charset;
    }

    public String getAdditionalFact(String name) {
        // Returns null for a name never set; a later set with the same name replaces the earlier
        // value.
        return (String) facts.get(name);
    }

    public void setAdditionalFact(String name, String value) {
        facts.put(name, value);
    }

    public Map getAdditionalFacts() {
        // A copy, so changes to the returned map leave the entry's facts alone.
        return new HashMap(facts);
    }

    /**
     * The entry type: four shared constants with an empty OS name, or an instance built with a
     * non-null OS name and a name that passes Assert.isValidString. No equals is defined, so types
     * compare by identity and a separately built Type with the same names is a different type.
     */
    public static final class Type {
        public static final Type FILE = new Type("file");
        public static final Type CURRENT_DIRECTORY = new Type("cdir");
        public static final Type PARENT_DIRECTORY = new Type("pdir");
        public static final Type DIRECTORY = new Type("dir");
        private String osName;
        private String name;

        public Type(String osName, String name) {
            Assert.notNull(osName);
            Assert.isValidString(name);

            this.osName = osName;
            this.name = name;
        }

        /**
         * Used only for the four constants, which carry an empty OS name.
         */
        private Type(String name) {
            this("", name);
        }

        public String getOsName() {
            return osName;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Ten independent permission flags, all false on a new instance; each has a plain getter and
     * setter.
     */
    public static final class Permissions {
        private boolean fileAppendingAllowed;
        private boolean fileCreationAllowed;
        private boolean deletionAllowed;
        private boolean directoryEnteringAllowed;
        private boolean renamingAllowed;
        private boolean listingAllowed;
        private boolean directoryCreationAllowed;
        private boolean directoryPurgingAllowed;
        private boolean fileReadingAllowed;
        private boolean fileWritingAllowed;

        public Permissions() {
        }

        /**
         * Copies every flag; a flag added to this class must be added here too, or the copies
         * MLSEntry makes would drop it.
         */
        public Permissions(Permissions permissions) {
            this.fileAppendingAllowed = permissions.fileAppendingAllowed;
            this.fileCreationAllowed = permissions.fileCreationAllowed;
            this.deletionAllowed = permissions.deletionAllowed;
            this.directoryEnteringAllowed = permissions.directoryEnteringAllowed;
            this.renamingAllowed = permissions.renamingAllowed;
            this.listingAllowed = permissions.listingAllowed;
            this.directoryCreationAllowed = permissions.directoryCreationAllowed;
            this.directoryPurgingAllowed = permissions.directoryPurgingAllowed;
            this.fileReadingAllowed = permissions.fileReadingAllowed;
            this.fileWritingAllowed = permissions.fileWritingAllowed;
        }

        public boolean isFileAppendingAllowed() {
            return fileAppendingAllowed;
        }

        public void setFileAppendingAllowed(boolean fileAppendingAllowed) {
            this.fileAppendingAllowed = fileAppendingAllowed;
        }

        public boolean isFileCreationAllowed() {
            return fileCreationAllowed;
        }

        public void setFileCreationAllowed(boolean fileCreationAllowed) {
            this.fileCreationAllowed = fileCreationAllowed;
        }

        public boolean isDeletionAllowed() {
            return deletionAllowed;
        }

        public void setDeletionAllowed(boolean deletionAllowed) {
            this.deletionAllowed = deletionAllowed;
        }

        public boolean isDirectoryEnteringAllowed() {
            return directoryEnteringAllowed;
        }

        public void setDirectoryEnteringAllowed(boolean directoryEnteringAllowed) {
            this.directoryEnteringAllowed = directoryEnteringAllowed;
        }

        public boolean isRenamingAllowed() {
            return renamingAllowed;
        }

        public void setRenamingAllowed(boolean renamingAllowed) {
            this.renamingAllowed = renamingAllowed;
        }

        public boolean isListingAllowed() {
            return listingAllowed;
        }

        public void setListingAllowed(boolean listingAllowed) {
            this.listingAllowed = listingAllowed;
        }

        public boolean isDirectoryCreationAllowed() {
            return directoryCreationAllowed;
        }

        public void setDirectoryCreationAllowed(boolean directoryCreationAllowed) {
            this.directoryCreationAllowed = directoryCreationAllowed;
        }

        public boolean isDirectoryPurgingAllowed() {
            return directoryPurgingAllowed;
        }

        public void setDirectoryPurgingAllowed(boolean directoryPurgingAllowed) {
            this.directoryPurgingAllowed = directoryPurgingAllowed;
        }

        public boolean isFileReadingAllowed() {
            return fileReadingAllowed;
        }

        public void setFileReadingAllowed(boolean fileReadingAllowed) {
            this.fileReadingAllowed = fileReadingAllowed;
        }

        public boolean isFileWritingAllowed() {
            return fileWritingAllowed;
        }

        public void setFileWritingAllowed(boolean fileWritingAllowed) {
            this.fileWritingAllowed = fileWritingAllowed;
        }
    }
}
