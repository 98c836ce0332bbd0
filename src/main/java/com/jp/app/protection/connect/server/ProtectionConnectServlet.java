package com.jp.app.protection.connect.server;

import com.jp.app.protection.connect.shared.ProtectionConnectConstants;
import com.jp.app.protection.connect.shared.ProtectionConnectService;
import com.jp.app.protection.connect.shared.entity.JMSCustomer;
import com.jp.app.protection.connect.shared.entity.JMSLicense;
import com.jp.app.protection.connect.shared.entity.JMSLicenseAction;
import com.jp.app.protection.connect.shared.entity.JMSProduct;
import com.jp.app.protection.connect.shared.entity.JMSProductEdition;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.annotation.security.DeclareRoles;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * Servlet to process JSON requests
 */
@DeclareRoles("protectionConnect")
public class ProtectionConnectServlet extends HttpServlet implements ProtectionConnectConstants {

  // -------------------------------------------------------------------------------------------------------------------
  // Constants
  // -------------------------------------------------------------------------------------------------------------------

  /** The service bean name */
  protected static final String SERVICE_BEAN = "ProtectionConnectService"; //$NON-NLS-1$

  // -------------------------------------------------------------------------------------------------------------------
  // Attributes
  // -------------------------------------------------------------------------------------------------------------------

  /** JSON parser */
  protected ObjectMapper fObjectMapper;

  /** The context to get the EJB */
  protected Context fContext;

  /** The service bean instance */
  protected ProtectionConnectService fService;

  // -------------------------------------------------------------------------------------------------------------------
  // Methods
  // -------------------------------------------------------------------------------------------------------------------

  /**
   * Gets the service bean to process the requests.
   */
  public ProtectionConnectServlet() {
    // Runs once per servlet instance. On any failure both the context and the service stay null,
    // which makes isJMSValid return false.
    try {
      fObjectMapper = new ObjectMapper();
      fContext = new InitialContext();
      // The bean is found by the JNDI name in SERVICE_BEAN.
      fService = (ProtectionConnectService)fContext.lookup(SERVICE_BEAN);
    }
    catch (Exception ex) {
      fContext = null;
      fService = null;
      ex.printStackTrace();
    }
  }

  /**
   * Processes requests.
   * 
   * @param aRequest JSON request to process
   * @param aResponse Servlet response. No output is generated
   * @exception ServletException If a servlet-specific error occurs
   * @exception IOException If an I/O error occurs
   */
  @SuppressWarnings("unchecked")
  protected void processRequest(final HttpServletRequest aRequest, final HttpServletResponse aResponse)
      throws ServletException, IOException {
    Map<String, Object> map;
    List<Map> data;
    Map paramsMap;
    List entities;
    Object bean;
    String entityType;
    String actionType;

    // Get and parse the JSON request, no response is generated
    entityType = aRequest.getParameter("entity"); //$NON-NLS-1$
    actionType = aRequest.getParameter("action"); //$NON-NLS-1$
    map = null;
    // If the constructor's lookup failed, every request is ignored without reading the body.
    if (isJMSValid()) {
      try {
        // The body must be a JSON object with a "data" list of property maps and a "params" map.
        // The entity and action come from request parameters, not from the body.
        map = fObjectMapper.readValue(aRequest.getInputStream(), Map.class);
        data = (List<Map>)map.get("data"); //$NON-NLS-1$
        paramsMap = (Map)map.get("params"); //$NON-NLS-1$
        entities = new ArrayList();
        // Every element is converted before the service is called, so an exception here means the
        // service receives none of the batch.
        for (Map beanData : data) {
          bean = createEntityInstance(entityType);
          setBeanData(bean, beanData);
          entities.add(bean);
        }
        fService.processRequest(entities, paramsMap, actionType, entityType);
      }
      catch (Exception ex) {
        // Errors are only printed, and the client gets an empty response whether or not processing
        // succeeded.
        ex.printStackTrace();
      }
    }
  }

  /**
   * Handles the HTTP <code>GET</code> method. No response is generated
   * 
   * @param aRequest servlet request
   * @param aResponse servlet response. No output is generated
   * @exception ServletException if a servlet-specific error occurs
   * @exception IOException if an I/O error occurs
   */
  protected void doGet(final HttpServletRequest aRequest, final HttpServletResponse aResponse)
      throws ServletException, IOException {
    // GET requests are handled like POST, including reading a JSON body.
    processRequest(aRequest, aResponse);
  }

  /**
   * Handles the HTTP <code>POST</code> method. No response is generated
   * 
   * @param aRequest servlet request
   * @param aResponse servlet response. No output is generated
   * @exception ServletException if a servlet-specific error occurs
   * @exception IOException if an I/O error occurs
   */
  protected void doPost(final HttpServletRequest aRequest, final HttpServletResponse aResponse)
      throws ServletException, IOException {
    processRequest(aRequest, aResponse);
  }

  /**
   * Returns a short description of the servlet.
   */
  @Override
  public String getServletInfo() {
    return "Process JSON request Service"; //$NON-NLS-1$
  }

  /**
   * Gets if the JMS service bean is valid.
   * 
   * @return If the JMS service is valid
   */
  protected boolean isJMSValid() {
    return ((fContext != null) && (fService != null));
  }

  /**
   * Creates the bean instance for the entity type provided.
   * 
   * @param anEntityType Entity type
   * @return Bean instance or null if not valid
   */
  protected Object createEntityInstance(final String anEntityType) {
    if (anEntityType.equals("entity_customer")) { //$NON-NLS-1$
      return new JMSCustomer();
    }
    else
    if (anEntityType.equals("entity_license")) { //$NON-NLS-1$
      return new JMSLicense();
    }
    else
    if (anEntityType.equals("entity_license_action")) { //$NON-NLS-1$
      return new JMSLicenseAction();
    }
    else
    if (anEntityType.equals("entity_product")) { //$NON-NLS-1$
      return new JMSProduct();
    }
    else
    if (anEntityType.equals("entity_product_edition")) { //$NON-NLS-1$
      return new JMSProductEdition();
    }
    // Unknown entity types yield null rather than an exception.
    return null;
  }

  /**
   * Sets the bean properties using the data provided.
   * 
   * @param aBean Bean instance to set properties
   * @param aData Property data
   */
  protected void setBeanData(final Object aBean, final Map aData) {
    Iterator it;
    String field;
    Object value;
    Method method;
    Map args;
    Object bean;
    List<JMSProductEdition> editions;
    JMSProductEdition edition;

    // The type checks come before the field-name checks, so a Date or int setter always wins over
    // the nested-object branches below. Each field is set independently.
    it = aData.keySet().iterator();
    while (it.hasNext()) {
      field = (String)it.next();
      value = aData.get(field);
      method = getSetMethod(aBean, field);
      // Millisecond timestamps are outside int range, so the JSON parser yields them as Long. They
      // become a Date counted from the epoch.
      if (method.getParameterTypes()[0].isAssignableFrom(Date.class) && (value instanceof Long)) {
        value = new Date(((Long)value).longValue());
      }
      else
      if (method.getParameterTypes()[0].isAssignableFrom(int.class) && (value instanceof Long)) {
        // intValue keeps only the low 32 bits, so 4294967297 becomes 1.
        value = new Integer(((Long)value).intValue());
      }
      else
      if (field.equals("arguments") && (value instanceof Map)) { //$NON-NLS-1$
        args = (Map)value;
        value = new Properties();
        // An empty arguments map still yields an empty Properties object, never null.
        if (!args.isEmpty()) {
          ((Properties)value).putAll(args);
        }
      }
      else
      if (field.equals("customer") && (value instanceof Map)) { //$NON-NLS-1$
        // Nested objects are filled recursively with the same rules as top-level beans.
        bean = createEntityInstance("entity_customer"); //$NON-NLS-1$
        setBeanData(bean, (Map)value);
        value = bean;
      }
      else
      if (field.equals("license") && (value instanceof Map)) { //$NON-NLS-1$
        bean = createEntityInstance("entity_license"); //$NON-NLS-1$
        setBeanData(bean, (Map)value);
        value = bean;
      }
      else
      if (field.equals("editions") && (value instanceof List)) { //$NON-NLS-1$
        // An empty editions list reaches the setter as null, not as an empty list.
        if (((List)value).isEmpty()) {
          value = null;
        }
        else {
          editions = new ArrayList<JMSProductEdition>(((List)value).size());
          for (Map editionData : (List<Map>)value) {
            edition = (JMSProductEdition)createEntityInstance("entity_product_edition"); //$NON-NLS-1$
            setBeanData(edition, editionData);
            editions.add(edition);
          }
          value = editions;
        }
      }
      // A failing setter is logged and skipped, and the remaining fields of the same bean are
      // still set.
      try {
        method.invoke(aBean, value);
      }
      catch (Exception ex) {
        System.err.println(
            "Bean: " + aBean.getClass() + ", Method: " + method.getName() + ", Value Type: " + //$NON-NLS-1$ //$NON-NLS-2$
            ((value == null) ? "null" : value.getClass()) + ", Value: " + value); //$NON-NLS-1$
        ex.printStackTrace();
      }
    }
  }

  /**
   * Finds the bean set method for a certain property provided.
   * 
   * @param aBean Bean instance to set properties
   * @param aProperty Property name for which to find the set method
   * @return The set method
   */
  protected Method getSetMethod(final Object aBean, final String aProperty) {
    Method result;

    result = null;
    // Picks the first public method whose lower-cased name starts with "set" and ends with the
    // property name, ignoring case, so "name" also matches a setter such as setUserName if that
    // one is listed first. Returns null when nothing matches.
    for (Method method : aBean.getClass().getMethods()) {
      if (method.getName().toLowerCase().endsWith(aProperty.toLowerCase()) &&
          method.getName().toLowerCase().startsWith("set")) { //$NON-NLS-1$
        result = method;
        break;
      }
    }
    return result;
  }

}
