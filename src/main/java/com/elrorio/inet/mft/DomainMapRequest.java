package com.elrorio.inet.mft;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestNotHandledException;

import java.util.HashMap;
import java.util.Map;

public class DomainMapRequest
        implements Request<DomainMapRequestHandler> {

        private final Domain domain;


        private Map map;

        public DomainMapRequest(Domain domain) {
        Assert.notNull(domain);

        this.domain = domain;
    }

    public boolean accept(DomainMapRequestHandler eventRequestHandler, EventContext context) throws RequestException {
        eventRequestHandler.handle(this, context);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public Domain getDomain() {
        return domain;
    }

    public Map getMap(){
        return map!=null?map:new HashMap();
    }

    public void setMap(Map map){
        Assert.notNull(map);
        this.map = map;
    }

}
