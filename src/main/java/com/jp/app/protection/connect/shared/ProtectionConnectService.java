package com.jp.app.protection.connect.shared;

import java.util.List;
import java.util.Map;

/**
 * Service bean of the protection server that processes the entities of a request
 */
public interface ProtectionConnectService {

  /**
   * Processes the entities of a request.
   * 
   * @param anEntities Entity beans
   * @param aParams Request parameters
   * @param anAction Action type
   * @param anEntityType Entity type
   */
  void processRequest(final List anEntities, final Map aParams, final String anAction, final String anEntityType);

}
