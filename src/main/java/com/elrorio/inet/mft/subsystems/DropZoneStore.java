package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.DropZoneDescriptor;
import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.util.Provider2;
import com.elrorio.util.UtilException;

import java.util.List;

public interface DropZoneStore extends Provider2 {

    List<String> listZoneNames(String status, String... arguments) throws UtilException;

    DropZoneDescriptor findZone(String path, String status) throws UtilException;

    DropZoneDescriptor findZoneWithOptions(String path, String status, String... arguments) throws UtilException;

    DropZoneDescriptor findZoneByPath(String path, String from, String relativePath, String... arguments) throws UtilException;

    Page<DropZoneDescriptor> listZones(String status, PageRequest args, String... arguments) throws UtilException;

    Page<DropZoneDescriptor> pageZones(String label, String zoneName, PageRequest args, String... arguments) throws UtilException;

    Page<DropZoneDescriptor> pageZonesFor(String label, String protocol, PageRequest args, String... arguments) throws UtilException;

    int countZones(String label, String transportProtocol, String... arguments) throws UtilException;

    DropZoneDescriptor saveZone(String label, DropZoneDescriptor request) throws UtilException;

    DropZoneDescriptor updateZone(String label, DropZoneDescriptor request) throws UtilException;

    void removeZone(String label, String zoneName, String... arguments) throws UtilException;

    void deleteZone(String provider) throws UtilException;

    void clear() throws UtilException;

}
