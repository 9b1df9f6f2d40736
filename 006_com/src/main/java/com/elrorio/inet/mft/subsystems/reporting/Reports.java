package com.elrorio.inet.mft.subsystems.reporting;

import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.util.Repository;
import com.elrorio.util.WrappedException;

import java.util.List;

/**
 * Management Operations for reports.
 */
public interface Reports extends Repository {

    /**
     * Returns a names list of all {@link com.elrorio.inet.mft.audit.reporting.Report} for the specified
     * <code>domain</code>.
     */
    List<String> namesOf(String domain) throws WrappedException;

    /**
     * Returns a {@link com.elrorio.inet.mft.audit.reporting.Report} for the specified <code>domain</code> and <code>name</code>.
     */
    Report reportFor(String domain, String name) throws WrappedException;

    /**
     * A page of {@link com.elrorio.inet.mft.audit.reporting.Report} for the specified <code>domain</code>.
     */
    Page<Report> reportsFor(String domain, PageRequest request) throws WrappedException;

    /**
     * Adds the specified <code>report</code> to <code>domain</code>.
     */
    Report add(String domain, Report report) throws WrappedException;

    /**
     * Updates the specified <code>report</code> that belongs to <code>domain</code>.
     */
    Report update(String domain, Report report) throws WrappedException;

    void markBrokenReportsAsStopped(String domain) throws WrappedException;

    /**
     * Deletes a {@link com.elrorio.inet.mft.audit.reporting.Report} for the given <code>name</code>.
     */
    void remove(String domain, String name) throws WrappedException;

    /**
     * Deletes all reports for the specified <code>domain</code>.
     */
    void clear(String domain) throws WrappedException;

    /**
     * Deletes all reports.
     */
    void clear() throws WrappedException;
}
