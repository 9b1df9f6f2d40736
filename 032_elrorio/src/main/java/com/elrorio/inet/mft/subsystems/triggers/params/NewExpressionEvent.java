package com.elrorio.inet.mft.subsystems.triggers.params;

import com.elrorio.util.EventHandler;
import com.elrorio.util.Event;
import com.elrorio.util.ParseException;
import com.elrorio.util.ValueHolder;

public class NewExpressionEvent extends Event<NewExpressionEvent.Handler> {

    @Override
    public void accept(Handler handler, ValueHolder result) throws ParseException {
        handler.handle(this, result);
    }

    public interface Handler extends EventHandler {
        void handle(NewExpressionEvent handlee, ValueHolder result) throws ParseException;
    }
}
