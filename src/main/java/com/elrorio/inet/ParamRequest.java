package com.elrorio.inet;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class ParamRequest implements Request<ParamRequestHandler> {

    private Integer firstInt;
    private Integer secondInt;
    private Long firstLong;
    private Long secondLong;

    @Override
    public boolean accept(ParamRequestHandler handler, EventContext context)
            throws Request.RequestException {
        handler.handle(this, context);
        return false;
    }

    public void onNotHandled() throws Request.RequestException {}

    public void setFirstInt(Integer firstInt) {
        this.firstInt = firstInt;
    }

    public Integer getFirstInt() {
        return firstInt;
    }

    public void setSecondInt(Integer secondInt) {
        this.secondInt = secondInt;
    }

    public Integer getSecondInt() {
        return secondInt;
    }

    public void setFirstLong(Long firstLong) {
        this.firstLong = firstLong;
    }

    public Long getFirstLong() {
        return firstLong;
    }

    public void setSecondLong(Long secondLong) {
        this.secondLong = secondLong;
    }

    public Long getSecondLong() {
        return secondLong;
    }

}
