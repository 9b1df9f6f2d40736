package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.util.KeyPairHolder;

public interface KeyCreationListener {
    void onKeyCreated(KeyAliasPresenter source, String alias, KeyPairHolder pair);

    void onCancelled(KeyAliasPresenter source);
}
