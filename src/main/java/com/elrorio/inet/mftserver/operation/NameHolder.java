package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.filetransfer.TradingPartner;

public class NameHolder {
    private static String name;
    static {
        if(getName() != null){
            setName("");
        }
    }
    public static boolean isValidPartner(TradingPartner partner) {
        return isValidName(partner.getName());
    }

    public static boolean isValidName(String name) {
        return name != null && !name.isEmpty();
    }

    private NameHolder(){

    }

    public static void setName(String name) {
        NameHolder.name = name;
    }

    public static String getName() {
        return name;
    }
}
