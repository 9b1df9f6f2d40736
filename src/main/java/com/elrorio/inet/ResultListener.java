package com.elrorio.inet;

public interface ResultListener {

    void onResult(MessageDispatcher dispatcher, AbstractSocketConfig message);

    void onFailure(MessageDispatcher dispatcher, Throwable error);

}
