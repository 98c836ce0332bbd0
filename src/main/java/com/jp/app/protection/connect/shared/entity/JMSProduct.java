package com.jp.app.protection.connect.shared.entity;

import java.util.List;

/**
 * Product entity
 */
public class JMSProduct {

  /** Product name */
  protected String fName;

  /** Product editions */
  protected List<JMSProductEdition> fEditions;

  /** Gets the product name */
  public String getName() {
    return fName;
  }

  /** Sets the product name */
  public void setName(final String aName) {
    fName = aName;
  }

  /** Gets the product editions */
  public List<JMSProductEdition> getEditions() {
    // May be null even when the request sent an empty array: the servlet test expects null for
    // 'editions':[].
    return fEditions;
  }

  /** Sets the product editions */
  public void setEditions(final List<JMSProductEdition> anEditions) {
    fEditions = anEditions;
  }

}
