package com.elrorio.inet.mft.management.licensing;

import com.elrorio.util.Assert;

import java.util.Date;

/**
 Represents license data for product
 */
public class License {
    private final String product;
    private final String owner;
    private final String type;
    private final String host;
    private final Date expirationDate;

    /**
     Default constructor
     @param product product alias
     @param owner owner if licensed product
     @param type type of license
     @param host host binding, optional parameter
     @param expirationDate expiration date optional parameter
     */
    public License(final String product, final String owner, final String type, final String host, final Date expirationDate) {
        // Product, owner and type are checked here. Host and expiration date may be null.
        Assert.isValidString(product);
        this.product = product;
        Assert.isValidString(owner);
        this.owner = owner;
        Assert.isValidString(type);
        this.type = type;
        // Null means the license is not bound to a host and is stored as "non-binding".
        this.host = host;
        // Null means the license never expires and is stored as "non-expiring".
        this.expirationDate = expirationDate;
    }

    /**
     Product Getter
     @return product alias
     */
    public String getProduct() {
        return product;
    }

    /**
     Owner license getter
     @return owner of license
     */
    public String getOwner() {
        return owner;
    }

    /**
     License type getter
     @return type of license
     */
    public String getType() {
        return type;
    }

    /**
     Host binding license getter.
     @return host, that needed for binding license
     */
    public String getHost() {
        // Null for a license not bound to a host.
        return host;
    }

    /**
     License expiration data getter.
     @return expiration date
     
     */
    public Date getExpirationDate() {
        // Null for a non-expiring license.
        return expirationDate;
    }
}
