package com.pelvonia.asteria.pdf.font.pdfbox;

import java.util.LinkedHashMap;
import java.util.Map;

public class PDFBoxFontCache {


    private int _maxSize;
    private Map<FontCacheInfo, TrueTypeFontWrapper> _entries;

    /**
     * Initialize a new instance.
     *
     * @param maxSize The maximum number of entries the cache will hold.
     */
    public PDFBoxFontCache(int maxSize) {

        _maxSize = maxSize;

        // Passing true as the third argument orders the map by access, not insertion, so the
        // eldest entry is always the least recently used font.
        _entries = new LinkedHashMap<FontCacheInfo, TrueTypeFontWrapper>(maxSize + 1, (float) 0.75, true) {

            protected boolean removeEldestEntry(Map.Entry<FontCacheInfo, TrueTypeFontWrapper> entry) {

                return doRemoveEldestEntry(entry);
            }
        };
    }

    /**
     * Retrieve the specified entry.
     *
     * @param faceName The name of the font.
     * @param bold     Is the font bold.
     * @param italic   Is the font italic.
     * @return The font, if found, otherwise null.
     */
    protected TrueTypeFontWrapper getFont(String faceName, boolean bold, boolean italic) {

        // A lookup counts as use and moves the entry to the newest end, delaying its eviction.
        return _entries.get(new FontCacheInfo(faceName, bold, italic));
    }

    /**
     * Add a font to the cache.
     *
     * @param faceName The name of the font.
     * @param bold     Is the font bold.
     * @param italic   Is the font italic.
     * @param fontInfo The font.
     */
    protected void addFont(String faceName, boolean bold, boolean italic, TrueTypeFontWrapper fontInfo) {

        _entries.put(new FontCacheInfo(faceName, bold, italic), fontInfo);
    }

    /**
     * Clear the cache
     */
    protected void clear() {

        // Each font is closed before the map forgets it.
        for (TrueTypeFontWrapper fontInfo : _entries.values()) {

            fontInfo.close();
        }

        _entries.clear();
    }

    /**
     * Set the maximum size of the cache.
     *
     * @param maxSize The maximum size of the cache.
     */
    protected void setMaxSize(int maxSize) {

        // A smaller limit is not applied at once. The cache shrinks by at most one entry per later
        // insert of a new key.
        _maxSize = maxSize;
    }

    /**
     * Callback from the accessOrder LinkedHashMap that indicates the oldest entry should be removed.
     *
     * @param entry The entry to remove.
     * @return True to indicate the entry should be removed, false otherwise.
     */
    private boolean doRemoveEldestEntry(Map.Entry<FontCacheInfo, TrueTypeFontWrapper> entry) {

        // Called after each insert of a new key, so the size is already one over the limit here.
        // Only one entry leaves per insert.
        boolean doRemove = _entries.size() > _maxSize;

        if (doRemove) {
            // Closed before returning true because the map drops the entry once this returns.
            entry.getValue().close();
        }

        return doRemove;
    }

    /**
     * ADT to encapsulate information about a font.
     */
    private static class FontCacheInfo {

        String faceName;
        boolean bold;
        boolean italic;

        /**
         * Constructor.
         *
         * @param faceName The name of the font.
         * @param bold     Is the font bold.
         * @param italic   Is the font italic.
         */
        public FontCacheInfo(String faceName, boolean bold, boolean italic) {
            this.faceName = faceName;
            this.bold = bold;
            this.italic = italic;
        }

        /**
         * Check whether this is the same font as another instance.
         *
         * @param o The other font description.
         * @return True if this is the same font as the other.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            FontCacheInfo that = (FontCacheInfo) o;

            if (bold != that.bold) return false;
            if (italic != that.italic) return false;
            if (faceName != null ? !faceName.equals(that.faceName) : that.faceName != null) return false;

            return true;
        }

        /**
         * Generate the hash code for this description.
         *
         * @return The hash code.
         */
        @Override
        public int hashCode() {

            // A null faceName is allowed and hashes to 0. Example: null, bold, not italic gives
            // (0*29+1)*29+0 = 29.
            int result = faceName != null ? faceName.hashCode() : 0;

            result = 29 * result + (bold ? 1 : 0);
            result = 29 * result + (italic ? 1 : 0);

            return result;
        }
    }

}
