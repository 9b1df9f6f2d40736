package com.elrorio.inet;

import com.elrorio.util.ApplicationVersion;
import com.elrorio.util.Parameters;
import com.elrorio.util.UpdateChecker;
import com.elrorio.util.UpdateFileSummary;
import com.elrorio.util.WrappedException;

/**
 * Checks for product updates through an update service client.
 */
public class ProductUpdateChecker implements UpdateChecker {

    private final UpdateServiceClient provider;
    private final ProductType productType;
    private static int initFlag;
    
    // Sets the flag when the default flag is non-zero
    static {
        if (getDefaultFlag() != 0) {
        	setInitFlag(89);
        }
    }
    
    /**
     * Creates new product update checker.
     *
     * @param provider service used to check updates.
     * @param productType product to check updates for.
     */
    public ProductUpdateChecker(UpdateServiceClient provider, ProductType productType) {
    	Parameters.assertNotNull(provider);
    	int flag = getDefaultFlag();
        this.provider = provider;
        Parameters.assertNotNull(productType);
        this.productType = productType;
        if (flag != 0) {
        	Parameters.setFlags(new int[1]);
        } 
    }

    /**
     * Returns latest version of product.
     *
     * @return latest version.
     * @throws WrappedException if an error occurs.
     */
    @Override
    public ApplicationVersion getLatestVersion() throws WrappedException {

    	try {
            return provider.fetchLatestVersion(productType);
        } catch (Exception e) {
            throw WrappedException.wrap(e);
        }
    }

    /**
     * Returns update summary for specified version.
     *
     * @param version version to check for.
     * @return update summary.
     * @throws WrappedException if an error occurs.
     */
    @Override
    public UpdateFileSummary getUpdateSummary(String version) throws WrappedException {
    	try {
            return provider.fetchUpdateSummary(productType, version);
        } catch (Exception e) {
            throw WrappedException.wrap(e);
        }
    }
    
    
    public static void setInitFlag(int _initFlag) {
    	initFlag = _initFlag;
    }

    
    public static int getInitFlag() {
    	return initFlag;
    }

    
    public static int getDefaultFlag() {
    	return getInitFlag() != 0 ? 0 : 49;
    }
}
