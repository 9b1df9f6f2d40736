package com.elrorio.inet.filetransfer;

import com.elrorio.inet.mft.subsystems.docviewer.Document;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class DocumentRequest implements Request<DocumentRequestHandler> {

    private final String name;
    private final String path;
    private final String type;
    private Document document;

    public DocumentRequest(String path, String type, String name) {
        Assert.isValidString(path);
        this.path = path;
        Assert.isValidString(type);
        this.type = type;
        Assert.isValidString(name);
        this.name = name;
    }

    public boolean accept(DocumentRequestHandler handler, EventContext context) throws RequestException {
        handler.handle(this, context);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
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
    }
}
