package com.elrorio.inet.ftp;

import com.elrorio.inet.ftp.command.TransferDirection;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.HandleException;

public class TransferEvent
    extends AbstractEvent {

    private final TransferDirection owner;

    private final String name;

    private ConnectionTransferTask result;

    private static final String[] strings = {
        decrypt(toChars("")),
        decrypt(toChars("")),
        decrypt(toChars("")), decrypt(toChars(""))
    };

    public TransferEvent(EventContext context, TransferDirection owner, String name) {
        super(context);
        Assert.notNull(owner);
        this.owner = owner;
        Assert.notNull(name);
        this.name = name;
    }

    public TransferDirection getOwner() {
        return owner;
    }

    public String getTargetName() {
        return name;
    }

    public ConnectionTransferTask getResult() {
        return result;
    }

    public void setResult(ConnectionTransferTask result) {
        Assert.notNull(result);
        this.result = result;
        setHandled();
    }

    public TransferEvent fire()
        throws HandleException {
        iterateHandlers();
        assertHandled();
        return this;
    }

    @Override
    public String toString() {
        return strings[1] + owner + strings[2] + name + '\'' + strings[0] + result + strings[3] + super.toString();
    }

    @Override
    protected void accept(EventHandler handler) {
        ((TransferHandler) handler).handleTransfer(this);
    }

    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        if(chars.length < 2) {
            int c = 0;
            chars[c] ^= 'I';
        }
        return chars;
    }

    private static String decrypt(char[] chars) {
        for(int i = 0, n = chars.length; i < n; i++) {
            int constant;
            switch(i % 5) {
                case 0: constant = 'Y'; break;
                case 1: constant = '\''; break;
                case 2: constant = '\37'; break;
                case 3: constant = 'l'; break;
                default: constant = 'I'; break;
            }
            chars[i] ^= constant;
        }
        return new String(chars).intern();
    }
}
