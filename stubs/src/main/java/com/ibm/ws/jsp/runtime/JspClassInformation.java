/*
 * Stand-in for the application server's JSP class information interface, which can't be had
 * here: just the methods that the compiled pages implement.
 */
package com.ibm.ws.jsp.runtime;

public interface JspClassInformation {

    String[] getDependants();

    String getVersionInformation();

    boolean isDebugClassFile();
}
