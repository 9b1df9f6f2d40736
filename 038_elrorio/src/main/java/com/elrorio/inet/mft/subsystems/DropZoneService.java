package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.DropZoneDescriptor;
import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.util.UtilityException;
import com.elrorio.util.Repository;

import java.util.List;

public interface DropZoneService extends Repository {

    List<String>                  listZoneNames(String tradingPartner, String... zoneNames) throws UtilityException;
    DropZoneDescriptor            getZone(String tradingPartner, String zoneName) throws UtilityException;
    DropZoneDescriptor            getZoneFor(String tradingPartner, String zoneName, String... users) throws UtilityException;
    DropZoneDescriptor            getZoneForPartner(String tradingPartner, String zoneName, String user,
                                                    String... zoneNames) throws UtilityException;
    Page<DropZoneDescriptor>      pageZones(String tradingPartner, PageRequest request, String... zoneNames) throws UtilityException;
    Page<DropZoneDescriptor>      pageZonesFor(String tradingPartner, String user, PageRequest request, String... zoneNames) throws UtilityException;
    Page<DropZoneDescriptor>      pageZonesOf(String tradingPartner, String name, PageRequest request, String... zoneNames) throws UtilityException;
    int                           countZones(String tradingPartner, String user, String... zoneNames) throws UtilityException;
    DropZoneDescriptor            updateZone(String tradingPartner, DropZoneDescriptor descriptor) throws UtilityException;
    DropZoneDescriptor            createZone(String tradingPartner, DropZoneDescriptor descriptor) throws UtilityException;
    void                          removeZoneFrom(String tradingPartner, String zoneName, String... users) throws UtilityException;
    void                          removeZone(String tradingPartner) throws UtilityException;
    void                          clear() throws UtilityException;

}
