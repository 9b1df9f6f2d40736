package com.elrorio.ftpapplet;

import com.amazonaws.services.s3.model.Region;

/**
 * Utility class for mapping string region descriptions into {@link com.amazonaws.services.s3.model.Region Region}
 * objects. 
 */
public class RegionMapper {

    private static final String[] regionNames = {
        /* 0 */ "",
        /* 1 */ "",
        /* 2 */ "",
        /* 3 */ "",
        /* 4 */ "",
    };

    public RegionMapper() {
    }

    /**
     * Returns a region object that matches the region name provided, or
     * US_Standard if none matches.
     *
     * @param region String name of region
     * @return Region object for this region
     */
    public static Region toRegion(String region) {
        if (region.equals(regionNames[1])) {
            return Region.US_Standard;
        }
        else if (region.equals(regionNames[3])) {
            return Region.US_West;
        }
        else if (region.equals(regionNames[4])) {
            return Region.EU_Ireland;
        }
        else if (region.equals(regionNames[2])) {
            return Region.AP_Tokyo;
        }
        else if (region.equals(regionNames[0])) {
            return Region.AP_Singapore;
        }
        else {
            return Region.US_Standard;
        }
    }
}
