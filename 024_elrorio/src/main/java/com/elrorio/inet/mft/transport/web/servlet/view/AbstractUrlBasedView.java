package com.elrorio.inet.mft.transport.web.servlet.view;

import com.elrorio.util.Assert;

public abstract class AbstractUrlBasedView extends AbstractView {

  private String url;
  public static int flags;

  protected AbstractUrlBasedView() {
    super();
  }

  protected AbstractUrlBasedView(String url) {
    super();
    setUrl(url);
  }

  /**
   * Return the URL to be rendered.
   */
  public String getUrl() {
    return url;
  }

  /**
   * Set the URL to be rendered.
   */
  public void setUrl(String url) {
    Assert.isValidString(url);
    this.url = url;
  }

}
