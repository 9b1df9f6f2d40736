/*
 * Renders the trigger list page for one trigger type chosen by the "type" request parameter,
 * defaulting to "url". The schedule type is always available, and the other types need a license
 * above standard.
 */
package com.pelvonia.asteria.mc2.controller;

import com.pelvonia.asteria.mc2.McException;
import com.pelvonia.asteria.mc2.net.ApiGet;
import com.pelvonia.asteria.mc2.net.ApiResponse;
import com.pelvonia.asteria.mc2.servlet.ControllerBase;

/**
 * Trigger settings.
 *
 */
public class TriggerController extends ControllerBase {

    public TriggerController() {
        store("topMenu", TopMenu.settings);
        store("firstMenu", SettingsMenu.trigger);
    }

    public void index() throws McException {
        String type = getParamString("type", "url");
        // Any type containing "/", "\" or ".." falls back to "url" before it is put into the
        // template path, so "../x" renders /settings/trigger/url.vm.
        if (type.contains("/") || type.contains("\\") || type.contains("..")) {
            type = "url";
        }
        store("secondMenu", type);
        String templatePath = "/settings/trigger/" + type + ".vm";
        if (!type.equals("schedule") && !hasLicenseAboveStandard()) {
            renderNoLicense(templatePath);
        } else {
            ApiGet get = new ApiGet("/trigger/list");
            get.addParameter("type", type);
            ApiResponse res = callApi(get, templatePath);
            // Only a failed call carrying code 5106 sets noDisplayMessage; other failures leave
            // the template's message handling unchanged.
            if (!res.isSuccess() && res.getData().getNumber("code", 0).intValue() == 5106) {
                store("noDisplayMessage", true);
            }
        }
    }

}
