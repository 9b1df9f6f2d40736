/*
 * Holds a document's name and path with the set of resources that belong to it. Equality and
 * hashing use only name and path, so adding resources leaves a Document's place in a hash-based
 * collection unchanged. Resources sit in a HashSet, so adding an equal resource twice keeps one,
 * and clear deletes each resource's data as it removes it.
 */
package com.elrorio.inet.mft.subsystems.docviewer;

import com.elrorio.util.Assert;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public final class Document implements Iterable<Resource> {

    private final String name;
    private final String path;
    private final Set<Resource> resources;

    public Document(String name, String path) {
        Assert.isValidString(name);
        this.name = name;
        Assert.isValidString(path);
        this.path = path;
        resources = new HashSet<Resource>();
    }

    @Override
    public Iterator<Resource> iterator() {
        // Callers can iterate, but the unmodifiable wrapper blocks removal through the iterator.
        return Collections.unmodifiableSet(resources).iterator();
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public void addResource(Resource resource) {
        resources.add(resource);
    }

    public boolean clear() {
        boolean result = true;
        Iterator<Resource> resourceIterator = resources.iterator();
        while (resourceIterator.hasNext()) {
            // The non-short-circuit &= means every resource's data is deleted and removed even
            // after one deletion fails; the result is true only if all succeed, and true for an
            // empty set.
            result &= resourceIterator.next().data.delete();
            resourceIterator.remove();
        }
        return result;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        if (object == null || getClass() != object.getClass()) return false;
        Document document = (Document) object;
        return name.equals(document.name)
                && path.equals(document.path);
    }

    @Override
    public int hashCode() {
        return 31 * name.hashCode() + path.hashCode();
    }

}
