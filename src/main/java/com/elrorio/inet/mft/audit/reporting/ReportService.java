/*
 * Keeps one ReportBuilder per report name for a domain and answers add, delete and list requests
 * that arrive as domain events. Reports from the importer are held as delayed reports until the
 * constructor, after binding the handlers, submits each as an add request; incomplete builders run
 * on a multithreaded executor. Listing returns a snapshot Report from each builder plus any
 * delayed reports still pending, and export passes that list to an exporter. When the domain is
 * destroyed every builder is canceled. Handlers and the report map are guarded by the service's
 * monitor.
 */
package com.elrorio.inet.mft.audit.reporting;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.common.DomainDestroyedEvent;
import com.elrorio.inet.mft.common.DomainService;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.task.MultiThreadedExecutor;
import com.elrorio.util.task.TaskExecutor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

public final class ReportService
       extends DomainService implements DomainDestroyedEvent.Handler,
                                  AddReportRequest.Handler,
                                  DeleteReportRequest.Handler,
                                  GetReportsRequest.Handler
{
    public interface Importer
    {
        Report[] getReports();
    }

    public interface Exporter
    {
        void setReports(Report[] reports);
    }

    /**
     * Runs incomplete builders in the background.
     */
    private final TaskExecutor engine = new MultiThreadedExecutor(true);
    /**
     * Maps report name to its ReportBuilder; for a repeated name the first added report is kept.
     */
    private final Map reportMap = new HashMap();
    /**
     * Imported reports not yet turned into builders; null once startDelayedReports has run.
     */
    private Report[] delayedReports;

    /**
     * @param domain must be non-null
     * @param importer must be non-null
     */
    public ReportService(Domain domain, Importer importer)
    {
        super(domain);
        delayedReports = importer.getReports();
        // A null result from the importer is rejected before any event is bound.
        Assert.notNull(delayedReports);
        logger.log(Level.INFO, "Reporting Service started. Domain: " + this.domain);
        bindEvents();
        startDelayedReports();
    }

    /**
     * @param exporter must be non-null
     * @post sends reports to exporter
     */
    public void export(Exporter exporter)
    {
        exporter.setReports(getReports());
    }

    public synchronized void handle(DomainDestroyedEvent event)
    {
        // Only the destruction of this service's own domain, compared by identity, cancels
        // builders; they stay in the map for listing.
        if (domain==event.getDomain())
        {
            for (Iterator it=reportMap.values().iterator(); it.hasNext();)
            {
                ((ReportBuilder)it.next()).cancel();
            }
        }
    }

    public synchronized void handle(AddReportRequest event)
    {
        Report report;
        ReportBuilder builder;

        report = event.getReport();
        if (reportMap.containsKey(report.getName()))
        {
            // The duplicate is left unhandled, so AddReportRequest.fire fails for it.
            return;
        }
        builder = new ReportBuilder(domain, report);
        reportMap.put(report.getName(), builder);
        // A report already at 100 percent is kept for listing without being run again.
        if (!builder.isComplete())
        {
            engine.addTask(builder);
        }
        event.setHandled();
    }

    public synchronized void handle(DeleteReportRequest event)
    {
        ReportBuilder builder;

        // Removed before cancel, so the report leaves listings even while its task winds down.
        builder = (ReportBuilder)reportMap.remove(event.getReportName());
        if (builder!=null)
        {
            builder.cancel();
        }
        // Marked handled even when no report had that name.
        event.setHandled();
    }

    public synchronized void handle(GetReportsRequest event)
    {
        event.setReports(getReports());
    }

    public String toString()
    {
        return "Report Service";
    }

    static Class addReportRequestClass;
    static Class deleteReportRequestClass;
    static Class getReportsRequestClass;
    static Class domainDestroyedEventClass;

    protected synchronized void bindEvents()
    {
        super.bindEvents();
        // Each event class is resolved once and cached in its static field; classForName turns a
        // missing class into NoClassDefFoundError.
        domain.bind(addReportRequestClass==null ? addReportRequestClass=classForName("com.elrorio.inet.mft.audit.reporting.AddReportRequest") : addReportRequestClass, this);
        domain.bind(deleteReportRequestClass==null ? deleteReportRequestClass=classForName("com.elrorio.inet.mft.audit.reporting.DeleteReportRequest") : deleteReportRequestClass, this);
        domain.bind(getReportsRequestClass==null ? getReportsRequestClass=classForName("com.elrorio.inet.mft.audit.reporting.GetReportsRequest") : getReportsRequestClass, this);
        // The destroy event is bound on the enclosing context, not on the domain; with no
        // enclosing context the service gets no destroy notice and its builders are not canceled
        // that way.
        EventContext host = domain.getEnclosedContext();
		if (host!=null)
		{
		    host.bind(domainDestroyedEventClass==null ? domainDestroyedEventClass=classForName("com.elrorio.inet.mft.common.DomainDestroyedEvent") : domainDestroyedEventClass, this);
		}
    }

    protected synchronized void unbindEvents()
    {
        // Mirrors bindEvents, using the same cached classes.
        domain.unbind(addReportRequestClass==null ? addReportRequestClass=classForName("com.elrorio.inet.mft.audit.reporting.AddReportRequest") : addReportRequestClass, this);
        domain.unbind(deleteReportRequestClass==null ? deleteReportRequestClass=classForName("com.elrorio.inet.mft.audit.reporting.DeleteReportRequest") : deleteReportRequestClass, this);
        domain.unbind(getReportsRequestClass==null ? getReportsRequestClass=classForName("com.elrorio.inet.mft.audit.reporting.GetReportsRequest") : getReportsRequestClass, this);
        EventContext host = domain.getEnclosedContext();
		if (host!=null)
		{
		    host.unbind(domainDestroyedEventClass==null ? domainDestroyedEventClass=classForName("com.elrorio.inet.mft.common.DomainDestroyedEvent") : domainDestroyedEventClass, this);
		}      
        // The superclass unbinds last, the reverse of the order in bindEvents.
        super.unbindEvents();
    }

    private synchronized void startDelayedReports()
    {
        if (delayedReports==null)
        {
            return;
        }
        for (int i=0; i<delayedReports.length; i++)
        {
            // handle is called directly instead of fire, so a repeated name in the import is
            // dropped without failing the constructor.
            handle(new AddReportRequest(domain, delayedReports[i]));
        }
    	// Cleared so listings stop appending the imported reports.
    	delayedReports = null;
    }
    
    private synchronized Report[] getReports()
    {
        Collection builderArr;
        List result = new ArrayList();

        builderArr = reportMap.values();
        for (Iterator it = builderArr.iterator(); it.hasNext();)
        {
            ReportBuilder builder = (ReportBuilder)it.next();
            result.add(builder.getReport());
        }
        if (delayedReports!=null)
        {
            // delayedReports is non-null only until startDelayedReports finishes; a listing in
            // that window also includes the imported reports as given.
            result.addAll(Arrays.asList(delayedReports));
        }
        return (Report[])result.toArray(new Report[result.size()]);
    }

    static Class classForName(String name)
    {
        try
        {
            return Class.forName(name);
        }
        catch(ClassNotFoundException cnfe)
        {
            // Wraps the checked exception so callers need no throws clause, keeping the cause.
            throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(cnfe);
        }
    }
}
