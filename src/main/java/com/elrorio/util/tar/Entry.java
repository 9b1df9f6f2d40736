package com.elrorio.util.tar;

import com.elrorio.util.Visitable;

public interface Entry<V extends Visitable.VisitorBase> extends Visitable<V> {

    String getPath();

    int getMode();

    int getUserId();

    String getUserName();

    int getGroupId();

    String getGroupName();

    long getModificationTime();
}
