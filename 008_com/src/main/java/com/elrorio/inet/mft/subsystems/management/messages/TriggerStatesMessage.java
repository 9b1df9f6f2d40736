package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.managedtransfer.TriggerState;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.ArrayTools;
import com.elrorio.util.Assert;

/**
 * Management message carrying trigger states.
 */
public class TriggerStatesMessage implements Message<TriggerStatesMessage.Handler> {

    private TriggerState[] states;
    private static final String text = unmaskString(initChars(""));

    public TriggerStatesMessage(TriggerState[] states) {
        Assert.notNull(states);
        this.states = states;
    }

    public TriggerStatesMessage() {}

    @Override
    public void accept(Handler handler, ManagementConnection connection) {
        handler.handle(this, connection);
    }

    public TriggerState[] getStates() {
        return states;
    }

    public void setStates(TriggerState[] states) {
        Assert.notNull(states);
        this.states = states;
    }

    @Override
    public String toString() {
        return text + ArrayTools.toString(states) + '}';
    }

    private static char[] initChars(String arg) {
        char[] a = arg.toCharArray();
        if (a.length < 2)
            a[0] ^= 0x62;
        return a;
    }

    // Decodes an encoded string constant with a repeating five-value XOR key.
    private static String unmaskString(final char[] chars)
      { for(int length=chars.length,index=0;length>index;index++)
         {
           final char key;

           switch(index % 5)
            { case 0:
                key = 0x2f;
            break; case 1:
                key = 0x59;
            break; case 2:
                key = 0x5;
            break; case 3:
                key = 0x77;
            break; default:
                key = 0x62;
            }
            chars[index]=(char)(key^chars[index]);
         }
        return new String(chars).intern();
      }

    public interface Handler extends Message.HandlerBase {

        void handle(TriggerStatesMessage message, ManagementConnection connection);

    }

}
