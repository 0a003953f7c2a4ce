/*
 * Stand-in for the application server's JSP page base class, which can't be had here. It hands
 * everything on to Jasper's base class, which calls _jspService for each request.
 */
package com.ibm.ws.jsp.runtime;

public abstract class HttpJspBase extends org.apache.jasper.runtime.HttpJspBase {
}
