/*
 * Callbacks for a proxy configuration view's lifecycle: creation, editing ciphers, protocols and
 * rules, confirm and cancel.
 */
package com.elrorio.inet.lb.subsystems.proxy.http;

interface ProxyStateListener {

    void onCreated(ProxyConfigView view);

    void onEditCiphers(ProxyConfigView view);

    void onEditProtocols(ProxyConfigView view);

    void onEditRules(ProxyConfigView view);

    void onOk(ProxyConfigView view);

    void onCancel(ProxyConfigView view);
}
