package com.elrorio.inet.transfer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class TransferRequest implements Request<DialogPresenter> {

    private final String name;
    private TradingPartnerTransfer transfer;

    public TransferRequest(String name) {
        Assert.notNull(name);
        this.name = name;
    }

    public boolean accept(DialogPresenter handler, EventContext context) throws Request.RequestException {
        handler.handle(this, context);
        return true;
    }

    public void onNotHandled() throws Request.RequestException {
        throw new Request.RequestNotHandledException(this);
    }

    public String getName() {
        return name;
    }

    public TradingPartnerTransfer getTransfer() {
        return transfer;
    }

    public void setTransfer(TradingPartnerTransfer transfer) {
        Assert.notNull(transfer);
        this.transfer = transfer;
    }

    @Override
    public String toString() {
        return strings[0] + name + '\'' + strings[1] + transfer + '}';
    }
    private static final String[] strings = {decodeString(decodeChars("")), decodeString(decodeChars(""))};
    private static char[] decodeChars(String s){ char[] ac = s.toCharArray(); if (ac.length <2) {ac[0] = (char)(ac[0]^0x34);} return ac;}
    private static String decodeString(char[] ac){ int j=0; for(int i=ac.length; j<i; j++){ char c = ac[j]; switch(j%5){case 0: c=(char)(c^106);break; case 1: c=(char)(c^68);break; case 2: c=(char)(c^96);break; case 3: c=(char)(c^90);break; default: c=(char)(c^52); } ac[j]=c;} return new String(ac).intern(); };
}
