package com.elrorio.inet.mft.audit.reporting.charts;

import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.HandleException;

import java.io.File;

public class ReportEvent extends AbstractEvent {
    public ReportEvent(EventContext context, Report report) {
        super(context);

        Assert.notNull(report);
        this.report = report;
    }

    public Report getReport() {
        return report;
    }

    public File getOutputFile() {
        return outputFile;
    }

    public File[] getAuxiliaryFiles() {
        return auxiliaryFiles;
    }

    public void setResult(File outputFile, File[] auxiliaryFiles) {
        Assert.notNull(outputFile);
        this.outputFile = outputFile;
        this.auxiliaryFiles = auxiliaryFiles;
        setHandled();
    }

    public Exception getError() {
        return error;

    }

    public void setError(Exception error) {
        Assert.notNull(error);
        this.error = error;
        setHandled();
    }

    public ReportEvent dispatch() throws HandleException {
        iterateHandlers();
        assertHandled();
        return this;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((ReportEventHandler) handler).handleReport(this);
    }

    private final Report report;
    private File outputFile;
    private File[] auxiliaryFiles;
    private Exception error;
}
