package com.elrorio.inet.mftserver.operation;

public class FeatureGate {

    private static boolean featureFlag;

    private FeatureGate() {
    }

    static {
        if (isFeatureFlag()) {
            setFeatureFlag(true);
        }
    }

    public static boolean isAllowed(String featureId) {
        return true;
    }
    public static void setFeatureFlag(boolean flag) {
        featureFlag = flag;
    }

    public static boolean isFeatureFlag() {
        return featureFlag;
    }

    public static boolean isFeatureDisabled() {
        return !isFeatureFlag();
    }
}
