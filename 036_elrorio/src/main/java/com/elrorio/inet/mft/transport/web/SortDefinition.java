package com.elrorio.inet.mft.transport.web;

public interface SortDefinition {
    String getProperty();

    boolean isIgnoreCase();

    boolean isAscending();

    public static class Mutable implements SortDefinition {
        private String property;
        private boolean ignoreCase;
        private boolean ascending;

        public Mutable(String property, boolean ignoreCase, boolean ascending) {
            this.setProperty(property);
            this.setIgnoreCase(ignoreCase);
            this.setAscending(ascending);
        }

        @Override
        public String getProperty() {
            return this.property;
        }

        public void setProperty(String property) {
            this.property = property != null ? property : "";
        }

        @Override
        public boolean isIgnoreCase() {
            return this.ignoreCase;
        }

        public void setIgnoreCase(boolean ignoreCase) {
            this.ignoreCase = ignoreCase;
        }

        public void setAscending(boolean ascending) {
            this.ascending = ascending;
        }

        @Override
        public boolean isAscending() {
            return this.ascending;
        }
    }
}
