package com.elrorio.inet.mft;

import com.elrorio.inet.mft.subsystems.docviewer.Document;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestNotHandledException;

public class DocumentRequest
    implements Request<DocumentRequestHandler>{

    public DocumentRequest(String owner, String location, String title){
        Assert.isValidString(owner);
        this.owner = owner;

        Assert.isValidString(location);
        this.location = location;

        Assert.isValidString(title);
        this.title = title;
    }

    @Override
    public boolean accept(DocumentRequestHandler handler, EventContext context) throws RequestException{
        handler.handle(this, context);
        return true;
    }

    @Override
    public void onNotHandled() throws RequestException{
        throw new RequestNotHandledException(this);
    }

    public String getTitle(){
        return title;
    }

    public String getOwner(){
        return owner;
    }

    public String getLocation(){
        return location;
    }

    public Document getDocument(){
        return document;
    }

    public void setDocument(Document document){
        Assert.notNull(document);

        this.document = document;
    }

    private final String title;
    private final String owner;
    private final String location;
    private Document document;

}
