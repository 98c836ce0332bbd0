package com.jp.app.protection.connect.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.jp.app.protection.connect.shared.entity.JMSLicense;
import com.jp.app.protection.connect.shared.entity.JMSLicenseAction;
import com.jp.app.protection.connect.shared.entity.JMSProduct;
import com.jp.app.protection.connect.stubs.ProtectionConnectServiceStub;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.Socket;
import java.util.Date;
import java.util.List;

import org.eclipse.jetty.plus.jndi.Resource;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Sends JSON requests to the servlet as Jetty serves it and checks what the stand-in service receives
 */
public class ProtectionConnectServletTest {

  /** The stand-in service */
  protected static ProtectionConnectServiceStub fService = new ProtectionConnectServiceStub();

  /** The server */
  protected static Server fServer;

  /** Binds the stand-in and starts the web app */
  @BeforeClass
  public static void start() throws Exception {
    // Binds the stub in JNDI under this name before the app starts, so the servlet gets it in
    // place of the real bean.
    new Resource("ProtectionConnectService", fService); //$NON-NLS-1$
    // Port 0 takes any free port; send reads the one given from the connector.
    fServer = new Server(0);
    fServer.setHandler(new WebAppContext("src/main/webapp", "/")); //$NON-NLS-1$ //$NON-NLS-2$
    fServer.start();
  }

  /** Stops the server */
  @AfterClass
  public static void stop() throws Exception {
    fServer.stop();
  }

  /**
   * Sends a request, checks that it gets 200 and returns the request that the service received.
   * 
   * @param aMethod HTTP method
   * @param aQuery Entity type and action
   * @param aBody JSON body, with ' for "
   * @return Entities, params, action and entity type, or null if nothing was passed on
   */
  protected static Object[] send(final String aMethod, final String aQuery, final String aBody) throws Exception {
    int count;
    String body;
    Socket socket;

    // The size before sending marks where this call's request will land, so earlier requests are
    // never returned.
    count = fService.fRequests.size();
    // Bodies are written with ' to save escaping, so they cannot contain a real apostrophe.
    body = aBody.replace('\'', '"');
    socket = new Socket("localhost", ((ServerConnector)fServer.getConnectors()[0]).getLocalPort()); //$NON-NLS-1$
    // body.length() counts chars, which matches the UTF-8 byte count only while bodies stay ASCII.
    // HTTP/1.0 makes the server close the connection after answering.
    socket.getOutputStream().write((aMethod + " /ProtectionConnectServlet?entity=" + aQuery + //$NON-NLS-1$
        " HTTP/1.0\r\nContent-Type: application/json\r\nContent-Length: " + body.length() + //$NON-NLS-1$
        "\r\n\r\n" + body).getBytes("UTF-8")); //$NON-NLS-1$ //$NON-NLS-2$
    // Reading the status line waits for the response before the service's list is checked.
    assertEquals("HTTP/1.1 200 OK", new BufferedReader(new InputStreamReader(socket.getInputStream())).readLine()); //$NON-NLS-1$
    socket.close();
    return (fService.fRequests.size() > count) ? fService.fRequests.get(count) : null;
  }

  /** A license with its customer, date and int, and a license action with its license and arguments */
  @Test
  public void testLicenseAndAction() throws Exception {
    Object[] request;
    JMSLicense license;
    JMSLicenseAction action;

    request = send("POST", "entity_license&action=add", //$NON-NLS-1$ //$NON-NLS-2$
        "{'data':[{'key':'K1','customer':{'name':'Acme'},'expiration':1700000000000,'users':5}],'params':{'x':'1'}}"); //$NON-NLS-1$
    license = (JMSLicense)((List)request[0]).get(0);
    assertEquals("K1", license.getKey()); //$NON-NLS-1$
    assertEquals("Acme", license.getCustomer().getName()); //$NON-NLS-1$
    assertEquals(new Date(1700000000000L), license.getExpiration());
    assertEquals(5, license.getUsers());
    // The params map arrives as a Map whose toString gives "{x=1}".
    assertEquals("{x=1}", request[1].toString()); //$NON-NLS-1$
    assertEquals("add", request[2]); //$NON-NLS-1$
    assertEquals("entity_license", request[3]); //$NON-NLS-1$

    request = send("POST", "entity_license_action&action=run", //$NON-NLS-1$ //$NON-NLS-2$
        "{'data':[{'name':'renew','license':{'key':'K2'},'arguments':{'days':'30'}}],'params':{}}"); //$NON-NLS-1$
    action = (JMSLicenseAction)((List)request[0]).get(0);
    assertEquals("renew", action.getName()); //$NON-NLS-1$
    assertEquals("K2", action.getLicense().getKey()); //$NON-NLS-1$
    assertEquals("30", action.getArguments().getProperty("days")); //$NON-NLS-1$ //$NON-NLS-2$
  }

  /** Products sent by GET: one with two editions, one with an empty editions list */
  @Test
  public void testProductEditionsByGet() throws Exception {
    List<JMSProduct> products;

    // A GET body is parsed like a POST body.
    products = (List<JMSProduct>)send("GET", "entity_product&action=add", //$NON-NLS-1$ //$NON-NLS-2$
        "{'data':[{'name':'P1','editions':[{'name':'Basic'},{'name':'Pro'}]},{'name':'P2','editions':[]}]}")[0]; //$NON-NLS-1$
    assertEquals("P1", products.get(0).getName()); //$NON-NLS-1$
    assertEquals(2, products.get(0).getEditions().size());
    assertEquals("Pro", products.get(0).getEditions().get(1).getName()); //$NON-NLS-1$
    // An empty editions array arrives as null, not as an empty list.
    assertNull(products.get(1).getEditions());
  }

  /** An unknown entity type or field passes nothing on */
  @Test
  public void testUnknownPassesNothing() throws Exception {
    // Both requests still get 200, but the service receives nothing.
    assertNull(send("POST", "entity_unknown&action=add", "{'data':[{'name':'X'}],'params':{}}")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    assertNull(send("POST", "entity_customer&action=add", "{'data':[{'color':'red'}],'params':{}}")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
  }

}
