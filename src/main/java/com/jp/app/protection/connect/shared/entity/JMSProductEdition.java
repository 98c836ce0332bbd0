package com.jp.app.protection.connect.shared.entity;

/**
 * Product edition entity
 */
public class JMSProductEdition {

  /** Edition name */
  protected String fName;

  /** Gets the edition name */
  public String getName() {
    // The test reads edition names back in request order, "Pro" at index 1.
    return fName;
  }

  /** Sets the edition name */
  public void setName(final String aName) {
    fName = aName;
  }

}
