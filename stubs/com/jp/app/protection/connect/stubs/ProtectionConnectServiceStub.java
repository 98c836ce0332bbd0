package com.jp.app.protection.connect.stubs;

import com.jp.app.protection.connect.shared.ProtectionConnectService;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * Stand-in for the protection server's service bean: keeps and prints each request it receives
 */
public class ProtectionConnectServiceStub implements ProtectionConnectService {

  /** Requests received, each as entities, params, action and entity type */
  public final List<Object[]> fRequests = new Vector<Object[]>();

  /** JSON writer */
  protected ObjectMapper fObjectMapper = new ObjectMapper();

  /**
   * Keeps the request and prints it.
   * 
   * @param anEntities Entity beans
   * @param aParams Request parameters
   * @param anAction Action type
   * @param anEntityType Entity type
   */
  public void processRequest(final List anEntities, final Map aParams, final String anAction,
      final String anEntityType) {
    fRequests.add(new Object[] {anEntities, aParams, anAction, anEntityType});
    try {
      System.out.println(anAction + " " + anEntityType + " " + aParams + " " + //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
          fObjectMapper.writeValueAsString(anEntities));
    }
    catch (IOException ex) {
      ex.printStackTrace();
    }
  }

}
