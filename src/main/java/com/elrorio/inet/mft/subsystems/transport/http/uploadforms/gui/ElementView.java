package com.elrorio.inet.mft.subsystems.transport.http.uploadforms.gui;

public interface ElementView {

    public void show(Listener listener);

    public void hide();

    public void setNew(boolean isNew);

    public String getName();

    public void setName(String name);

    public String getType();

    public void setType(String type);

    public void setTypes(String[] types);

    public String getValue();

    public void setValue(String value);

    public boolean getRequired();

    public void setRequired(boolean required);

    public void showBadNameError();

    public void showNameExistsError(String name);

    public void showUnsupportedTypeError(String type);


    public interface Listener {

        public void onSubmit(ElementView elementView);

        public void onCancel(ElementView elementView);

    }

}
