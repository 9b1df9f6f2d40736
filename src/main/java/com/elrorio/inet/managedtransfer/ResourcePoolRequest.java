package com.elrorio.inet.managedtransfer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.resources.ResourcePool;

public class ResourcePoolRequest implements Request<ResourcePoolRequestHandler> {

    private ResourcePool resourcePool;
    private static final String strings = decode(xorChars(""));

    public ResourcePoolRequest() {
    }

    public boolean accept(ResourcePoolRequestHandler aResourcePoolRequestHandler, EventContext aEventContext) throws RequestException {
        aResourcePoolRequestHandler.handle(this, aEventContext);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public ResourcePool getResourcePool() {
        return resourcePool;
    }

    public void setResourcePool(ResourcePool aResourcePool) {
        Assert.notNull(aResourcePool);
        resourcePool = aResourcePool;
    }

    public String toString() {
        return strings + resourcePool + '}';
    }

    
    private static char[] xorChars(String s) {
        char[] ca=s.toCharArray();
        if(ca.length<2)ca[0]^=90;
        return ca;
    }
    
    // XOR-decodes a string constant with a five-byte key
    private static String decode(char ca[]){for(int k=0,l=(ca=ca).length;l>k;ca[k]^=(char)(k%5==0?33:k%5==1?31:k%5==2?125:k%5==3?87:90),++k);return new String(ca).intern();}
}
