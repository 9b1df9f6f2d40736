package com.elrorio.inet;

import com.elrorio.Preconditions2;

final class SettingAdapter implements ValueHolder {

    private FtpClient2 settings;

    SettingAdapter(FtpClient2 settings) {
        Preconditions2.checkNotNull(settings);
        this.settings = settings;
    }

    @Override
    public void setValue(String value) throws NetworkException {
        settings.sendCommand(value);
    }

    @Override
    public String getValue() throws NetworkException {
        return settings.readReply().toString();
    }

}
