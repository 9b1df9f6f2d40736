package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.DropZoneDescriptor;
import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.util.Repository;
import com.elrorio.util.WrappedException;

import java.util.List;

public interface DropZoneService extends Repository {
    List<String> listZoneNames(String accountName, String... detailing) throws WrappedException;

    DropZoneDescriptor getZone(String accountName, String zoneName) throws WrappedException;

    DropZoneDescriptor getZoneFiltered(String accountName, String zoneName, String... skippingDetails) throws WrappedException;

    DropZoneDescriptor getZoneDetailed(String accountName, String zoneName, String accountType, String... detailing) throws WrappedException;

    Page<DropZoneDescriptor> listZones(String accountType, PageRequest page, String... detailing) throws WrappedException;

    Page<DropZoneDescriptor> searchZones(String accountId, String prefix, PageRequest page, String... detailing) throws WrappedException;

    Page<DropZoneDescriptor> findZonePage(String accountType, String exampleZoneName, PageRequest page, String... detailing) throws WrappedException;

    int countZones(String accountType, String zoneNamePrefix, String... skip) throws WrappedException;

    DropZoneDescriptor updateZone(String accountType, DropZoneDescriptor delta) throws WrappedException;

    DropZoneDescriptor createZone(String accountType, DropZoneDescriptor dz) throws WrappedException;

    void removeZone(String accountTypeId, String zoneName, String... skip) throws WrappedException;

    void deleteZone(String zoneName) throws WrappedException;

    void clear() throws WrappedException;
}
