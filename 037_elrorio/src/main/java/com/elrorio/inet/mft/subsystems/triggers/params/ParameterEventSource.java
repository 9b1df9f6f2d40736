package com.elrorio.inet.mft.subsystems.triggers.params;

import com.elrorio.util.Checks;
import com.elrorio.util.Counters;
import com.elrorio.util.Event;
import com.elrorio.util.ExternalEventQueue;

public class ParameterEventSource extends ExternalEventQueue {
    private final String data;
    private int charIndex;

    public ParameterEventSource(String data) {
        Checks.checkNotNull((Object) data);
        this.data = data;
    }

    @Override
    public String toString() {
        int count = EofEvent.eventCount;
        String s = messages[1] + data + '\'' + messages[2] + charIndex + messages[0] + super.toString();
        if (Counters.counter != 0) {
            count++;
            EofEvent.eventCount = count;
        }
        return s;
    }

    @Override
    protected Event nextExternalEvent() throws Exception {
        return charIndex >= data.length() ? new EofEvent() : new CharEvent(data.charAt(charIndex++));
    }

    private static final String messages[];
    static{
        String[] out = new String[3];
        char key[] = {0x3,0x57,0x5e,0x48,0x27};
        char tmp[] = "".toCharArray();
        int cnt = 0;
        for(int i = 0, ik = tmp.length; i < ik; i++)
            tmp[i] ^= (char)key[cnt++%key.length];
        out[0] = new String(tmp).intern();
        key = new char[]{0x3,0x57,0x5e,0x48,0x27};
        tmp = "".toCharArray();
        cnt = 0;
        for(int i = 0, ik = tmp.length; i < ik; i++)
            tmp[i] ^= (char)key[cnt++%key.length];
        out[1] = new String(tmp).intern();
        key = new char[]{0x3,0x57,0x5e,0x48,0x27};
        tmp = "".toCharArray();
        cnt = 0;
        for(int i = 0, ik = tmp.length; i < ik; i++)
            tmp[i] ^= (char)key[cnt++%key.length];
        out[2] = new String(tmp).intern();
        messages = out;
    }

}
