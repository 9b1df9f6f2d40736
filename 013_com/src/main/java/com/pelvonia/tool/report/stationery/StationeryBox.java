/*
 * Static factory mapping a TOOL value to a Publisher; only SNAPSHOT yields one, and any other
 * value, or null, returns null.
 */
package com.pelvonia.tool.report.stationery;

public class StationeryBox {

    private StationeryBox() {

    }

    public enum TOOL { SNAPSHOT, XLS, PDF, HTML };

    public static Publisher getPublisher(TOOL tool) {
        if (tool == TOOL.SNAPSHOT) {
            return new SnapShotPublisher();
        }
        else {
            return null;
        }
    }
}
