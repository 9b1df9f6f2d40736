package com.elrorio.inet.mft.subsystems.gui.template;

import com.elrorio.inet.vfs.AccountTemplate;

public interface TemplateView {

    void show(TemplateListener listener);

    void close();

    AccountTemplate getTemplate();

    void setTemplate(AccountTemplate template);

    String getName();

    void setName(String text);

    String getId();

    void setId(String id);

    boolean isActive();

    void setActive(boolean active);

    String getType();

    void setType(String type);

    void setTypeEnabled(boolean enable);

    void setActiveEnabled(boolean enable);

    String[] getSelectedKeys();

    void setSelectedKeys(String[] selectedKeys);

    void selectIndex(int index);

    String getEmail();

    void setEmail(String text);

    String getPhoneCode();

    void setPhoneCode(String text);

    String getPhoneNumber();

    void setPhoneNumber(String text);

    boolean isCancelled();

    void setCancelled(boolean cancelled);

    void showError();

    void insertVariable(String text);
}
