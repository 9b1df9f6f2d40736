package com.elrorio.inet.mft.subsystems.triggers.params;

import com.elrorio.util.Event;
import com.elrorio.util.EventHandler;
import com.elrorio.util.EventQueue;
import com.elrorio.util.StateMachineException;

public class CharEvent extends Event<CharEvent.Handler>{
    public final char ch;

    public CharEvent(char ch) {
        this.ch = ch;
    }

    @Override
    public void accept(Handler handler, EventQueue context) throws StateMachineException {
        handler.handle(this, context);
    }

    @Override
    public String toString() {
        return prefix + ch + '}';
    }

    public interface Handler extends EventHandler {
        void handle(CharEvent event, EventQueue context) throws StateMachineException;
    }

    private static final String prefix;
    static{
        char key[] = {0x67,0x69,0x5,0x2b,0x56};
        char tmp[] = "".toCharArray();
        int cnt = 0;
        for(int i = 0, ik = tmp.length; i < ik; i++)
            tmp[i] ^= (char)key[cnt++%key.length];
        prefix = new String(tmp).intern();
    }
}
