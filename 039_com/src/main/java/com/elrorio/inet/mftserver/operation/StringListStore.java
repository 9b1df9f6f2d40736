package com.elrorio.inet.mftserver.operation;

import com.elrorio.util.Internals;
import com.elrorio.util.Service;

import java.util.List;

public interface StringListStore extends Service
{
    List<String> getEntries() throws Internals;

    void addEntry(String entry) throws Internals;

    void removeEntry(String entry) throws Internals;

    void clear() throws Internals;
}
