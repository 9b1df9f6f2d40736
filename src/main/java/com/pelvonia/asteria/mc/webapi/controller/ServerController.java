/*
 * Serves GET /info/show with a description of the running installation: the product version,
 * installed license keys, localized option names, and operating-system and Java properties. Each
 * group is built as its own DataMap, then nested under one data map that is handed to the request
 * context as a SuccessResponse. Log entries 2401 and 2402 bracket the work, so 2402 appears only
 * when the response was set.
 */
package com.pelvonia.asteria.mc.webapi.controller;

import com.pelvonia.asteria.license.ALM;
import com.pelvonia.asteria.license.LicenseKey;
import com.pelvonia.asteria.mc.webapi.Api;
import com.pelvonia.asteria.mc.webapi.ApiRoleMethod;
import com.pelvonia.asteria.mc.webapi.DataArray;
import com.pelvonia.asteria.mc.webapi.DataMap;
import com.pelvonia.asteria.mc.webapi.DataMapArray;
import com.pelvonia.asteria.mc.webapi.HttpMethod;
import com.pelvonia.asteria.mc.webapi.response.SuccessResponse;
import com.pelvonia.asteria.mc.webapi.servlet.RestException;
import com.pelvonia.asteria.mc.webapi.user.McAccessRole;
import com.pelvonia.asteria.version.ProductInfo;

import java.util.Locale;

public class ServerController extends ControllerBase {

    @Api(url = "/info/show", httpMethod = HttpMethod.GET)
    @ApiRoleMethod(roles = { McAccessRole.ADMINISTRATOR, McAccessRole.DEVELOPER, McAccessRole.OPERATOR })
    public void show() throws RestException {
        logInfo(2401, false);

        DataMap version = new DataMap();
        version.putString("major", ProductInfo.getVersion(1));
        version.putString("build", ProductInfo.getVersion(2));

        LicenseKey[] licenses = ALM.getLicenseKeys();
        DataMap licenseList = new DataMap();
        // The same three keys are written for each key whose product type is not "lic", so the map
        // keeps the values from the last such key in array order. If no key qualifies, those keys
        // are absent, but "options" is still added below.
        for (int i = 0; i < licenses.length; i++) {
            if (!licenses[i].getProductType().equals("lic")) {
                licenseList.putString("type", licenses[i].getProductType());
                licenseList.putString("name",
                    generateLicenseName(licenses[i].getProductName(), ProductInfo.getName()));
                licenseList.putString("expireDate", licenses[i].getExpiryDateByString("yyyy-MM-dd"));
            }
        }
        // These names are looked up with the request's locale string. Each name becomes a map
        // holding only a "name" entry, in the order returned.
        String[] adapters = ALM.getLicenseDispNames(2, getLocale().toString());
        DataArray<DataMap> options = new DataMapArray();
        for (int i = 0; i < adapters.length; i++) {
            DataMap option = new DataMap();
            option.putString("name", adapters[i].toString());
            options.add(option);
        }
        licenseList.putDataArray("options", options);

        DataMap os = new DataMap();
        os.putString("architecture", System.getProperty("os.arch"));
        os.putString("name", System.getProperty("os.name"));
        os.putString("version", System.getProperty("os.version"));
        // This is the JVM's default locale, which can differ from the request locale used for the
        // option names above.
        os.putString("locale", Locale.getDefault().toString());

        DataMap javaInfo = new DataMap();
        javaInfo.putString("vendor", System.getProperty("java.vendor"));
        javaInfo.putString("version", System.getProperty("java.version"));
        // This property is not defined on every JVM; System.getProperty returns null when it is
        // absent.
        javaInfo.putString("dataModel", System.getProperty("sun.arch.data.model"));

        DataMap data = new DataMap();
        data.putDataMap("version", version);
        data.putDataMap("license", licenseList);
        data.putDataMap("os", os);
        data.putDataMap("java", javaInfo);

        getContext().setResponseContents(new SuccessResponse(data));

        logInfo(2402, false);
    }

    /**
     * replaceAll reads its first argument as a regular expression and its second as a replacement
     * pattern. The search text has no metacharacters and so matches literally, but a product name
     * containing '$' or '\' would be interpreted rather than copied.
     */
    private String generateLicenseName(String nameOfLicense, String nameOfAsVersion) {
        // Replace the generic product name in the license name with the running product's name
        return nameOfLicense.replaceAll("ASTERIA WARP", nameOfAsVersion);
    }

}
