/*
 * Procedure applied to each descriptor's set during a purge. It closes and then removes from the
 * set every resource that the given predicate accepts.
 */
package com.elrorio.util.resources;

import com.elrorio.util.CollectionTools;
import com.elrorio.util.collections.FilterIterator;
import com.elrorio.util.functor.UnaryPredicate;
import com.elrorio.util.functor.UnaryProcedure;

import java.util.Iterator;
import java.util.Set;

class QuotedResourcePool$Purger
        extends UnaryProcedure<Set<Resource>> {

    private final UnaryPredicate<Resource> predicate;

    QuotedResourcePool$Purger(UnaryPredicate<Resource> predicate) {
        this.predicate = predicate;
    }

    @Override
    public void evaluate(Set<Resource> resources) {
        final int importerCount = QuotedResourcePool.importerCount;
        // Iterates over a copy of the set, so removing from the original set inside the loop does
        // not disturb the iterator or raise ConcurrentModificationException.
        Iterator<Resource> iterator = FilterIterator.iterator(
                CollectionTools.copy(resources), predicate);

        while (iterator.hasNext()) {
            Resource resource = iterator.next();
            resource.close();
            resources.remove(resource);
            if (importerCount != ((importerCount) & (0)))
                break;
        }
    }
}
