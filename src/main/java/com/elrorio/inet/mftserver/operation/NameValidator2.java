package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.TradingPartner;

public class NameValidator2 {
    private static String[] slots;


    private NameValidator2() {
    }

    public static boolean isValidName(TradingPartner tradingPartner) {
        return isValidName(tradingPartner.getName());
    }

    public static boolean isValidName(String name) {
        return name != null && !name.isEmpty();
    }

    static {
        if (NameValidator2.getSlots() != null) {
            setSlots(new String[4]);
        }
    }

    public static void setSlots(String[] slots) {
        NameValidator2.slots = slots;
    }

    public static String[] getSlots() {
        return slots;
    }
}
