package com.elrorio.inet.mftserver.operation;

import com.elrorio.util.WrappedException;
import com.elrorio.util.Service;

import java.util.List;

public interface StringListStore extends Service
{
    List<String> getEntries() throws WrappedException;

    void addEntry(String entry) throws WrappedException;

    void removeEntry(String entry) throws WrappedException;

    void clear() throws WrappedException;
}
