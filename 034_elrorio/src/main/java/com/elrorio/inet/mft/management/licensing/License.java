package com.elrorio.inet.mft.management.licensing;

import com.elrorio.util.Assert;

import java.util.Date;

/**
 * In-memory representation of a license.
 * Product, owner and type are required; host and expiration date may be {@code null}.
 */
public class License {

    private final String product;
    private final String owner;
    private final String type;
    private final String host;
    private final Date expirationDate;

    /**
     * Creates a new {@link License} instance carrying the given parameters.
     *
     * @param product        license's product.
     * @param owner          license's owner.
     * @param type           license's type.
     * @param host           license's host.
     * @param expirationDate license's expiration date.
     */
    public License(final String product, final String owner, final String type, final String host, final Date expirationDate) {
        Assert.isValidString(product);
        this.product = product;
        Assert.isValidString(owner);
        this.owner = owner;
        Assert.isValidString(type);
        this.type = type;
        this.host = host;
        this.expirationDate = expirationDate;
    }

    /**
     * Returns the product of this license.
     *
     * @return license's product.
     */
    public String getProduct() {
        return product;
    }

    /**
     * Returns this license's owner.
     *
     * @return license's owner.
     */
    public String getOwner() {
        return owner;
    }

    /**
     * Returns this license's type.
     *
     * @return license's type.
     */
    public String getType() {
        return type;
    }

    /**
     * Returns this license's host.
     *
     * @return license's host.
     */
    public String getHost() {
        return host;
    }

    /**
     * Returns this license's expiration date.
     *
     * @return license's expiration date.
     */
    public Date getExpirationDate() {
        return expirationDate;
    }

}
