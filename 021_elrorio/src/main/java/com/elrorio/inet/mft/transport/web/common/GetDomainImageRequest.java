package com.elrorio.inet.mft.transport.web.common;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public class GetDomainImageRequest extends AbstractEvent {
    private final String domainName;
    private final String imageName;
    private byte[] imageData;

    public GetDomainImageRequest(EventContext context, String domain, String image) {
        super(context);
        Assert.isValidString(domain);
        domainName = domain;
        Assert.isValidString(image);
        imageName = image;
    }

    public String getDomainName() {
        return domainName;
    }

    public String getImageName() {
        return imageName;
    }

    public byte[] getImageData() {
        return imageData;
    }

    public void setImageData(byte[] data) {
        Assert.notNull(data);
        imageData = data;
        setHandled();
    }

    @Override
    protected void accept(EventHandler handler) {
        ((Handler)handler).handle(this);
    }

    public GetDomainImageRequest fire() {
        iterateHandlers();
        return this;
    }

    public interface Handler extends EventHandler {
        void handle(GetDomainImageRequest event);
    }
}
