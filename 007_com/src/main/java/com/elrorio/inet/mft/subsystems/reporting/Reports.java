package com.elrorio.inet.mft.subsystems.reporting;

import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.util.Provider2;
import com.elrorio.util.UtilException;

import java.util.List;

public interface Reports extends Provider2 {

    List<String> namesOf(String domain) throws UtilException;

    Report reportFor(String domain, String name) throws UtilException;

    Page<Report> reportsFor(String domain, PageRequest pageRequest) throws UtilException;

    Report add(String domain, Report report) throws UtilException;

    Report update(String domain, Report report) throws UtilException;

    void markBrokenReportsAsStopped(String domain) throws UtilException;

    void remove(String domain, String name) throws UtilException;

    void clear(String domain) throws UtilException;

    void clear() throws UtilException;
}
