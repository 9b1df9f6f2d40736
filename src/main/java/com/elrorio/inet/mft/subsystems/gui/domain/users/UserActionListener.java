package com.elrorio.inet.mft.subsystems.gui.domain.users;

import com.elrorio.inet.mft.AccountInfo;

public interface UserActionListener {

    void onAdded(UsersPanel source);

    void onRemoved(UsersPanel source);

    void onUpdated(UsersPanel source, AccountInfo originalAccountInfo, int originalIndex);

    void onAccountAdded(UsersPanel source, AccountInfo accountInfo);

    void onAccountRemoved(UsersPanel source, AccountInfo accountInfo);

    void onAccountChanged(UsersPanel source, AccountInfo accountInfo);

}
