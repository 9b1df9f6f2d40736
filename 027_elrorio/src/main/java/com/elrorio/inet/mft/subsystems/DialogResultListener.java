package com.elrorio.inet.mft.subsystems;

public interface DialogResultListener {

    public void onAcknowledged(DialogPresenter presenter);

    void onValueAcknowledged(DialogPresenter presenter);

    void onFailed(DialogPresenter presenter);

    void onConfirmed(DialogPresenter presenter, String value);

    void onDeclined(DialogPresenter presenter);

    void onCompleted(DialogPresenter presenter);

    void onAborted(DialogPresenter presenter);
}
