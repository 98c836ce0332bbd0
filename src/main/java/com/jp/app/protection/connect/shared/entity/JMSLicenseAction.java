package com.jp.app.protection.connect.shared.entity;

import java.util.Properties;

/**
 * License action entity
 */
public class JMSLicenseAction {

  /** Action name */
  protected String fName;

  /** License to act on */
  protected JMSLicense fLicense;

  /** Action arguments */
  protected Properties fArguments;

  /** Gets the action name */
  public String getName() {
    return fName;
  }

  /** Sets the action name */
  public void setName(final String aName) {
    fName = aName;
  }

  /** Gets the license to act on */
  public JMSLicense getLicense() {
    return fLicense;
  }

  /** Sets the license to act on */
  public void setLicense(final JMSLicense aLicense) {
    fLicense = aLicense;
  }

  /** Gets the action arguments */
  public Properties getArguments() {
    // Properties.getProperty returns only String values, so arguments read back only when sent as
    // JSON strings, such as 'days':'30'.
    return fArguments;
  }

  /** Sets the action arguments */
  public void setArguments(final Properties anArguments) {
    fArguments = anArguments;
  }

}
