package com.jp.app.protection.connect.shared.entity;

import java.util.Date;

/**
 * License entity
 */
public class JMSLicense {

  /** License key */
  protected String fKey;

  /** Licensed customer */
  protected JMSCustomer fCustomer;

  /** Expiration date */
  protected Date fExpiration;

  /** Number of users */
  protected int fUsers;

  /** Gets the license key */
  public String getKey() {
    // Null when the request had no "key" field.
    return fKey;
  }

  /** Sets the license key */
  public void setKey(final String aKey) {
    fKey = aKey;
  }

  /** Gets the licensed customer */
  public JMSCustomer getCustomer() {
    return fCustomer;
  }

  /** Sets the licensed customer */
  public void setCustomer(final JMSCustomer aCustomer) {
    fCustomer = aCustomer;
  }

  /** Gets the expiration date */
  public Date getExpiration() {
    // The request sends epoch milliseconds: 1700000000000 arrives as new Date(1700000000000L).
    return fExpiration;
  }

  /** Sets the expiration date */
  public void setExpiration(final Date anExpiration) {
    fExpiration = anExpiration;
  }

  /** Gets the number of users */
  public int getUsers() {
    // Stays 0 when the request has no "users" field, since an int field defaults to 0.
    return fUsers;
  }

  /** Sets the number of users */
  public void setUsers(final int aUsers) {
    fUsers = aUsers;
  }

}
