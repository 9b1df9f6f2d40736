package com.elrorio.inet.mft.subsystems.dropzone.web;

import com.elrorio.inet.mft.DropZone;
import com.elrorio.util.Assert;
import com.elrorio.util.Preconditions;

public class DropZoneSelection {

    private final String dropZoneId;
    private final DropZone dropZone;
    private String themeCategory;
    private String themeVariant;
    private String themeName;

    public DropZoneSelection(String id, DropZone dropZone) {
        int flag = DropZoneRequest.flag;
        Preconditions.checkNotNull(id);
        dropZoneId = id;
        Preconditions.checkNotNull(dropZone);
        this.dropZone = dropZone;
        if (flag != 0) {
            int assertFlag = Assert.flag;
            assertFlag++;
            Assert.flag = assertFlag;
        }
    }

    public String getDropZoneId() {
        return dropZoneId;
    }

    public DropZone getDropZone() {
        return dropZone;
    }

    public String getThemeCategory() {
        return themeCategory;
    }

    public void setThemeCategory(String themeCategory) {
        this.themeCategory = themeCategory;
    }

    public String getThemeVariant() {
        return themeVariant;
    }

    public void setThemeVariant(String themeVariant) {
        this.themeVariant = themeVariant;
    }

    public String getThemeName() {
        return themeName;
    }

    public void setThemeName(String themeName) {
        this.themeName = themeName;
    }
}
