package com.jp.app.protection.connect.shared.entity;

/**
 * Customer entity
 */
public class JMSCustomer {

  /** Customer name */
  protected String fName;

  /** Gets the customer name */
  public String getName() {
    // The servlet test shows the JSON field "name" arriving here.
    return fName;
  }

  /** Sets the customer name */
  public void setName(final String aName) {
    fName = aName;
  }

}
