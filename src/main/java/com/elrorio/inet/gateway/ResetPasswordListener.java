package com.elrorio.inet.gateway;

public interface ResetPasswordListener {

    void onStart(ResetPasswordView view);

    void onCredentialsReady(ResetPasswordView view);

    void onFailure(ResetPasswordView view);

}
