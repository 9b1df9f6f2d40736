package com.elrorio.inet.mft.subsystems.docviewer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public class ConvertDocumentRequest extends AbstractEvent {

    private final String logicalName;
    private final String source;
    private final String targetDir;

    private Document document;
    private ConvertionException error;

    public ConvertDocumentRequest(EventContext context, String source, String targetDir, String logicalFileName) {
        super(context);

        Assert.isValidString(source);
        this.source = source;

        Assert.isValidString(targetDir);
        this.targetDir = targetDir;

        Assert.isValidString(logicalFileName);
        this.logicalName = logicalFileName;
    }

    public String getLogicalName() {
        return logicalName;
    }

    public String getSource() {
        return source;
    }

    public String getTargetDir() {
        return targetDir;
    }

    public Document getDocument() {
        return document;
    }

    public void setDocument(Document document) {
        Assert.notNull(document);
        this.document = document;
        setHandled();
    }

    public void setError(Throwable throwable) {
        Assert.notNull(throwable);
        error = new ConvertionException(throwable);
        setHandled();
    }

    @Override
    protected void accept(EventHandler handler) {
        ((ConvertDocumentRequest$Handler) handler).handle(this);
    }

    public ConvertDocumentRequest fire() throws ConvertionException {

        iterateHandlers();

        assertHandled();

        if (error != null) {
            throw error;
        }

        return this;
    }
}
