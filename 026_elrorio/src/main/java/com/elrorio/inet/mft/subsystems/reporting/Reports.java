package com.elrorio.inet.mft.subsystems.reporting;

import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.util.ProcessingException;
import com.elrorio.util.Repository;

import java.util.List;

public interface Reports extends Repository {

    List<String> namesOf(String domain) throws ProcessingException;

    Report reportFor(String domainName, String name) throws ProcessingException;

    Page<Report> reportsFor(String domain, PageRequest request) throws ProcessingException;

    Report add(String domain, Report report) throws ProcessingException;

    Report update(String domain, Report report) throws ProcessingException;

    void markBrokenReportsAsStopped(String domain) throws ProcessingException;

    void remove(String domain, String name) throws ProcessingException;

    void clear(String domain) throws ProcessingException;

    void clear() throws ProcessingException;
}
