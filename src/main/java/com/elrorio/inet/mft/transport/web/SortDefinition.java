/*
 * Describes a sort by property name, case handling and direction. Mutable is the settable
 * implementation that PropertyComparator builds in its three-argument constructor.
 */
package com.elrorio.inet.mft.transport.web;

public interface SortDefinition {

    public String getProperty();

    public boolean isIgnoreCase();

    public boolean isAscending();


    public static class Mutable implements SortDefinition {

        private String property;
        private boolean ignoreCase;
        private boolean ascending;

        /**
         * Goes through the setters so the null rule for the property also holds at construction.
         */
        public Mutable(String property, boolean ignoreCase, boolean ascending) {
            setProperty(property);
            setIgnoreCase(ignoreCase);
            setAscending(ascending);
        }

        public String getProperty() {
            return property;
        }

        public void setProperty(String property) {
            // Null is stored as an empty string, so getProperty never returns null.
            this.property = property != null ? property : "";
        }

        public boolean isIgnoreCase() {
            return ignoreCase;
        }

        public void setIgnoreCase(boolean ignoreCase) {
            this.ignoreCase = ignoreCase;
        }

        public void setAscending(boolean ascending) {
            this.ascending = ascending;
        }

        public boolean isAscending() {
            return ascending;
        }

    }

}
