package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.filetransfer.DropZoneDescriptor;
import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.util.FlowGuard;
import com.elrorio.util.Repository;

import java.util.List;

public interface DropZoneService extends Repository {

    List<String> listNames(String descriptor, String... query) throws FlowGuard;

    DropZoneDescriptor getDropZone(String name, String paging) throws FlowGuard;

    DropZoneDescriptor findDropZone(String name, String entityCreated, String... select) throws FlowGuard;

    DropZoneDescriptor getDropZoneFor(String codecId, String data, String descriptor, String... servletUrl) throws FlowGuard;

    Page<DropZoneDescriptor> listDropZones(String pagination, PageRequest rowCount, String... readLocationCode) throws FlowGuard;

    Page<DropZoneDescriptor> searchDropZones(String ruleFile, String rows, PageRequest rules, String... trimBehavior) throws FlowGuard;

    Page<DropZoneDescriptor> browseDropZones(String brief, String querySource, PageRequest limit, String... currLimit) throws FlowGuard;

    int countDropZones(String oldLimit, String selectCriteria, String... allNames) throws FlowGuard;

    DropZoneDescriptor updateDropZone(String responseString, DropZoneDescriptor name) throws FlowGuard;

    DropZoneDescriptor createDropZone(String baseDate, DropZoneDescriptor attributeName) throws FlowGuard;

    void removeDropZones(String delim, String repoGitDir, String... serverSelector) throws FlowGuard;

    void removeDropZone(String bigDecimal) throws FlowGuard;

    void clear() throws FlowGuard;
}
