package com.jp.app.protection.connect.shared;

/**
 * Constants shared by the protection connect classes
 */
public interface ProtectionConnectConstants {
}
