/*
 * Iterates over primitive ints without boxing and adds reset to restart iteration. NullIterator is
 * an always-empty implementation whose next throws IllegalStateException.
 */
package com.elrorio.util.collections;

public interface IntIterator {

    boolean hasNext();

    int next();

    void reset();

    class NullIterator implements IntIterator {
        
        public boolean hasNext() {
            return false;
        }

        public int next() {
            throw new IllegalStateException();
        }

        public void reset() {
            // noop
        }
    }
}
