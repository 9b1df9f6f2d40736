package com.elrorio.inet.mft;

import com.elrorio.inet.mft.subsystems.docviewer.ConvertionException;
import com.elrorio.inet.mft.subsystems.docviewer.Document;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

/** Event fired to obtain a document. */
public class ConversionEvent extends AbstractEvent {

    private final String name;

    private final String path;

    private final String type;

    private Document document;
    private ConvertionException exception;

    /** Creates a new instance of ConversionEvent.
     *
     * @param context context of the event.
     * @param path document path.
     * @param type document type.
     * @param name document name. */
    public ConversionEvent(EventContext context, String path, String type, String name) {
        super(context);
        Assert.isValidString(path);
        this.path = path;
        Assert.isValidString(type);
        this.type = type;
        Assert.isValidString(name);
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public String getType() {
        return type;
    }

    public Document getDocument() {
        return document;
    }

    public void setDocument(Document document) {
        Assert.notNull(document);
        this.document = document;
        setHandled();
    }

    public void setException(Throwable throwable) {
        Assert.notNull(throwable);
        this.exception = new ConvertionException(throwable);
        setHandled();
    }

    public ConversionEvent await() throws ConvertionException {
        iterateHandlers();

        assertHandled();

        if (exception != null) {
            throw exception;
        }
        return this;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((PermissionChecker) handler).handle(this);
    }
}
