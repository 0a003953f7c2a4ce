/*
 * Produces the Java Web Start (JNLP) descriptor for a relationship visualizer client, inserting
 * request-derived URLs, the server host and a naming port into a fixed XML template. _jspService
 * first derives the base URL from scheme, server name, port and context path. It then makes sure
 * the instance field corbaPort is set, fetching it once from a loopback properties page or
 * defaulting to 2809. Finally it streams the fragments _jsp_string1 to _jsp_string8 with
 * XML-escaped values between them. The cached port lives as long as the instance, and the
 * synchronized block orders its first assignment.
 */
package cynovik.docs;

import com.ibm.ws.jsp.runtime.HttpJspBase;
import com.ibm.ws.jsp.runtime.JspClassInformation;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.SkipPageException;

import org.apache.jasper.runtime.ProtectedFunctionMapper;

/**
 * Request data stays in locals; corbaPort is the only field shared across requests and is guarded
 * by synchronized(this).
 */
public final class _db2rr_5F_jnlp extends HttpJspBase implements JspClassInformation {
	/**
	 * No code here assigns this array, so getDependants yields null.
	 */
	private static String[] _jspx_dependants;
	private static String _jspx_classVersion = "6.0.0.1";
	private static boolean _jspx_isDebugClassFile = false;
	/**
	 * Set once, either to the fetched BOOTSTRAP_ADDRESS or to 2809, and then reused for every
	 * later descriptor from this instance.
	 */
	private String corbaPort = null;

	public String[] getDependants() {
		return _jspx_dependants;
	}

	public String getVersionInformation() {
		return _jspx_classVersion;
	}

	public boolean isDebugClassFile() {
		return _jspx_isDebugClassFile;
	}

	/**
	 * Each fragment stops right where a value is spliced in: this one inside codebase, later ones
	 * inside property values. The value printed next must therefore fit inside double quotes.
	 */
	private static final char[] _jsp_string1 = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<jnlp spec=\"1.0+\" codebase=\"".toCharArray(); //$NON-NLS-1$
	/**
	 * Relative references such as docs/db2rr.jnlp and the jnlpclientjars jars are resolved against
	 * the codebase printed just before this fragment.
	 */
	private static final char[] _jsp_string2 = "\" href=\"docs/db2rr.jnlp\">\n  <information>\n\n    <title>IBM DB2 Relationship Resolution Visualizer</title>\n\n    <vendor>IBM</vendor>\n\n    <homepage href=\"index.html\"/>\n\n    <description kind=\"one-line\">\n      IBM DB2 Relationship Resolution Visualizer\n    </description>\n\n    <description kind=\"short\">\n      IBM DB2 EAS Relationship Resolution Visualizer\n    </description>\n\n    <icon href=\"images/icons/desktop_icon.gif\"/>\n\n    <icon kind=\"splash\" href=\"images/splash_RR.gif\"/>\n\n    <offline-allowed/>\n\n  </information>\n  <security> \n    <all-permissions/> \n  </security>\n\n  <resources>\n    <j2se version=\"ibm-db2-eas-j2ee-client-6_0_1\"\n        href=\"/was6-webstart/j2ee-runtime-6_0_1.jnlp\"/>\n\n    <extension name=\"IBM DB2 EAS J2EE Client Libraries 6.0.1\"\n        href=\"/was6-webstart/j2ee-libraries-6_0_1.jnlp\"/>\n \n    <jar href=\"/was6-webstart/jnlpjars/launcher/J2EEClientLauncher.jar\"\n      main=\"true\"/>\n\n    <jar href=\"jnlpclientjars/eas-visualizer-client.jar\"/>\n    <jar href=\"jnlpclientjars/jgraph.jar\"/>\n    <jar href=\"jnlpclientjars/jgraphlayout.jar\"/>\n    <jar href=\"jnlpclientjars/jh.jar\"/>\n    <jar href=\"jnlpclientjars/ibm-wasjaas-client.jar\"/>\n\n    <property name=\"com.ibm.websphere.client.launcher.main\"\n        value=\"com.norvono.noraanalyzer.NoraAnalyzerApp\"/>\n\n    <property name=\"java.security.auth.login.config\"\n        value=\"".toCharArray(); //$NON-NLS-1$
	private static final char[] _jsp_string3 = "/docs/wsjaas_client.conf\"/>\n\n    <property name=\"com.ibm.CORBA.ConfigURL\"\n        value=\"".toCharArray(); //$NON-NLS-1$
	/**
	 * Ends with corbaloc:iiop:, so the host, the colon from _jsp_string5 and the port complete a
	 * URL such as corbaloc:iiop:myhost:2809.
	 */
	private static final char[] _jsp_string4 = "/docs/sas.client.props\"/>\n\n    <property name=\"com.ibm.CORBA.CommTrace\" value=\"false\"/>\n\n    <property name=\"java.naming.factory.initial\"\n      value=\"com.ibm.websphere.naming.WsnInitialContextFactory\"/>\n\n    <property name=\"java.naming.provider.url\"\n      value=\"corbaloc:iiop:".toCharArray(); //$NON-NLS-1$
	private static final char[] _jsp_string5 = ":".toCharArray(); //$NON-NLS-1$
	private static final char[] _jsp_string6 = "\"/>\n\n    <property name=\"com.norvono.app.easvisualizer.corba.host\"\n      value=\"".toCharArray(); //$NON-NLS-1$
	private static final char[] _jsp_string7 = "\"/>\n\n    <property name=\"com.norvono.app.easvisualizer.corba.port\"\n      value=\"".toCharArray(); //$NON-NLS-1$
	/**
	 * Final fragment; it closes resources, supplies the fixed application arguments and ends the
	 * document.
	 */
	private static final char[] _jsp_string8 = "\"/>\n  </resources>\n\n  <application-desc>\n    <argument>-CCDcom.ibm.ssl.keyStore=${WAS_ROOT}/etc/DummyClientKeyFile.jks</argument>\n    <argument>-CCDcom.ibm.ssl.trustStore=${WAS_ROOT}/etc/DummyClientTrustFile.jks</argument>\n  </application-desc>\n</jnlp>\n\n".toCharArray(); //$NON-NLS-1$
	private static ProtectedFunctionMapper _jspx_fnmap = null;

	public _db2rr_5F_jnlp() {
		super();
	}

	/**
	 * Replaces &, <, >, " and ' with entity references so values placed in quoted attributes keep
	 * the XML well formed. For example x<y becomes x&lt;y. Null input gives null.
	 */
	private static String escapeXml(String value) {
		if (value == null)
			return null;
		StringBuffer escaped = new StringBuffer(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '&': escaped.append("&amp;"); break; //$NON-NLS-1$
			case '<': escaped.append("&lt;"); break; //$NON-NLS-1$
			case '>': escaped.append("&gt;"); break; //$NON-NLS-1$
			case '"': escaped.append("&quot;"); break; //$NON-NLS-1$
			case '\'': escaped.append("&apos;"); break; //$NON-NLS-1$
			default: escaped.append(c);
			}
		}
		return escaped.toString();
	}

	public void _jspService(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
		JspFactory _jspxFactory = null;
		PageContext pageContext = null;
		JspWriter out = null;
		JspWriter _jspx_out = null;
		String serverScheme = null;
		String serverAddr = null;
		String serverContextRoot = null;
		int serverPort = 0;
		InputStream propertiesInputStream = null;
		Properties websphereNonXmlProperties = null;

		try {
			_jspxFactory = JspFactory.getDefaultFactory();
			// Set before the page context exists and overridden by the descriptor type below. The
			// change takes effect because the response is still uncommitted.
			response.setContentType("text/html;charset=ISO-8859-1"); //$NON-NLS-1$
			// Arguments request a session, an 8192-character buffer and autoflush. The buffer is
			// what lets the catch block clear output that has not yet been sent.
			pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
			out = pageContext.getOut();
			_jspx_out = out;

			response.setContentType("application/x-java-jnlp-file"); //$NON-NLS-1$
			response.setHeader("Cache-Control", null); //$NON-NLS-1$
			response.setHeader("Set-Cookie", null); //$NON-NLS-1$
			response.setHeader("Vary", null); //$NON-NLS-1$
			serverContextRoot = request.getContextPath();
			serverAddr = request.getServerName();
			serverScheme = request.getScheme();
			serverPort = request.getServerPort();
			serverContextRoot = serverScheme + "://" + serverAddr + ":" + serverPort + serverContextRoot; //$NON-NLS-1$ //$NON-NLS-2$

			// Serializes the first lookup so concurrent requests cannot each open a connection.
			// Once the field is non-null, the block only checks it.
			synchronized (this) {
				if (this.corbaPort == null) {
					try {
						// Loopback address with the request's own scheme and port, so the lookup
						// goes to this server whatever host name the client used.
						URL propertiesUrl = new URL(serverScheme, "127.0.0.1", serverPort, "/was6-webstart/websphere-ports.jsp"); //$NON-NLS-1$ //$NON-NLS-2$
						propertiesInputStream = propertiesUrl.openConnection().getInputStream();
						websphereNonXmlProperties = new Properties();
						websphereNonXmlProperties.load(propertiesInputStream);
						// Reads BOOTSTRAP_ADDRESS from the key=value text; an absent key gives
						// null here.
						this.corbaPort = websphereNonXmlProperties.getProperty("BOOTSTRAP_ADDRESS"); //$NON-NLS-1$
					} catch (Exception e) {
						// Connection, read and parse failures are all absorbed here, leaving
						// corbaPort null for the default below.
						; //do nothing
					} finally {
						// The stream is closed only when it was opened, and any close exception is
						// ignored.
						if (propertiesInputStream != null)
							try {
								propertiesInputStream.close();
							} catch (Exception e) {
							}
					}
					// Default for a failed lookup or a missing key. Because it is stored in the
					// field, the lookup is not attempted again.
					if (this.corbaPort == null)
						this.corbaPort = "2809"; //$NON-NLS-1$
				}
			}

			// Insertion order between the fragments: base URL in three places, then host and port
			// for the provider URL, then host and port again as separate properties.
			out.write(_jsp_string1);
			out.print(escapeXml(serverContextRoot));
			out.write(_jsp_string2);
			out.print(escapeXml(serverContextRoot));
			out.write(_jsp_string3);
			out.print(escapeXml(serverContextRoot));
			out.write(_jsp_string4);
			out.print(escapeXml(serverAddr));
			out.write(_jsp_string5);
			out.print(escapeXml(this.corbaPort));
			out.write(_jsp_string6);
			out.print(escapeXml(serverAddr));
			out.write(_jsp_string7);
			out.print(escapeXml(this.corbaPort));
			out.write(_jsp_string8);
		} catch (Throwable t) {
			// A skip request stops processing silently without clearing output or invoking error
			// handling.
			if (t instanceof SkipPageException)
				return;
			out = _jspx_out;
			// Clears buffered but unflushed output before the error is handed to the page context,
			// so a partial descriptor is not mixed with error output.
			if (out != null && out.getBufferSize() != 0)
				out.clearBuffer();
			if (pageContext != null)
				pageContext.handlePageException(t);
		} finally {
			// Always returns the page context to the factory, whether the page finished, failed or
			// was skipped.
			if (_jspxFactory != null)
				_jspxFactory.releasePageContext(pageContext);
		}
	}
}
