/*
 * Adds a required target URL to a view; the no-argument constructor leaves it unset until setUrl,
 * which rejects invalid strings.
 */
package com.elrorio.inet.mft.transport.web.servlet.view;

import com.elrorio.util.Assert;

public abstract class AbstractUrlBasedView extends AbstractView {

    private String url;

    protected AbstractUrlBasedView() {}

    protected AbstractUrlBasedView(String url) {
        setUrl(url);
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        Assert.isValidString(url);
        this.url = url;
    }
}
