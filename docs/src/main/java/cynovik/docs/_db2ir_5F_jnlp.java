/*
 * Serves a Java Web Start (JNLP) launch descriptor whose codebase, configuration-file URLs, naming
 * provider URL and host and port properties are filled in from the incoming request. _jspService
 * builds a base URL from the request's scheme, server name, port and context path. On the first
 * request it also resolves corbaPort by reading a properties page over a loopback connection,
 * falling back to 2809. It then writes the fixed fragments _jsp_string1 to _jsp_string8 in order,
 * passing each dynamic value through escapeXml between them. The port is cached on the instance
 * under its lock, so later requests reuse the first result.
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
 * The only mutable per-instance state is corbaPort, and every read or write of it in _jspService
 * happens inside or after the synchronized block.
 */
public final class _db2ir_5F_jnlp extends HttpJspBase implements JspClassInformation {
	/**
	 * Nothing in this class assigns it, so getDependants returns null.
	 */
	private static String[] _jspx_dependants;
	private static String _jspx_classVersion = "6.0.0.1";
	private static boolean _jspx_isDebugClassFile = false;
	/**
	 * Null until the first request resolves it. After that it holds the BOOTSTRAP_ADDRESS value or
	 * the 2809 fallback and is never reset, so a later port change is seen only by a new instance.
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
	 * The eight fragments are written in numeric order with one dynamic value between each pair.
	 * Each fragment ends inside an open attribute value, so editing where one ends breaks the
	 * quoting of the next.
	 */
	private static final char[] _jsp_string1 = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<jnlp spec=\"1.0+\" codebase=\"".toCharArray(); //$NON-NLS-1$
	/**
	 * The relative hrefs here, such as docs/db2ir.jnlp and the jnlpclientjars paths, resolve
	 * against the codebase value written just before this fragment.
	 */
	private static final char[] _jsp_string2 = "\" href=\"docs/db2ir.jnlp\">\n  <information>\n\n    <title>IBM DB2 Identity Resolution Visualizer</title>\n\n    <vendor>IBM</vendor>\n\n    <homepage href=\"index.html\"/>\n\n    <description kind=\"one-line\">\n      IBM DB2 Identity Resolution Visualizer\n    </description>\n\n    <description kind=\"short\">\n      IBM DB2 EAS Identity Resolution Visualizer\n    </description>\n\n    <icon href=\"images/icons/desktop_icon.gif\"/>\n\n    <icon kind=\"splash\" href=\"images/splash_IR.gif\"/>\n\n    <offline-allowed/>\n\n  </information>\n  <security> \n    <all-permissions/> \n  </security>\n\n  <resources>\n    <j2se version=\"ibm-db2-eas-j2ee-client-6_0_1\"\n        href=\"/was6-webstart/j2ee-runtime-6_0_1.jnlp\"/>\n\n    <extension name=\"IBM DB2 EAS J2EE Client Libraries 6.0.1\"\n        href=\"/was6-webstart/j2ee-libraries-6_0_1.jnlp\"/>\n \n    <jar href=\"/was6-webstart/jnlpjars/launcher/J2EEClientLauncher.jar\"\n      main=\"true\"/>\n\n    <jar href=\"jnlpclientjars/eas-visualizer-client.jar\"/>\n    <jar href=\"jnlpclientjars/jgraph.jar\"/>\n    <jar href=\"jnlpclientjars/jgraphlayout.jar\"/>\n    <jar href=\"jnlpclientjars/jh.jar\"/>\n    <jar href=\"jnlpclientjars/ibm-wasjaas-client.jar\"/>\n\n    <property name=\"com.ibm.websphere.client.launcher.main\"\n        value=\"com.norvono.idanalyzer.IdAnalyzerApp\"/>\n\n    <property name=\"java.security.auth.login.config\"\n        value=\"".toCharArray(); //$NON-NLS-1$
	private static final char[] _jsp_string3 = "/docs/wsjaas_client.conf\"/>\n\n    <property name=\"com.ibm.CORBA.ConfigURL\"\n        value=\"".toCharArray(); //$NON-NLS-1$
	/**
	 * Ends with corbaloc:iiop: so that the host, the colon fragment and the port written next form
	 * a provider URL such as corbaloc:iiop:myhost:2809.
	 */
	private static final char[] _jsp_string4 = "/docs/sas.client.props\"/>\n\n    <property name=\"com.ibm.CORBA.CommTrace\" value=\"false\"/>\n\n    <property name=\"java.naming.factory.initial\"\n      value=\"com.ibm.websphere.naming.WsnInitialContextFactory\"/>\n\n    <property name=\"java.naming.provider.url\"\n      value=\"corbaloc:iiop:".toCharArray(); //$NON-NLS-1$
	private static final char[] _jsp_string5 = ":".toCharArray(); //$NON-NLS-1$
	private static final char[] _jsp_string6 = "\"/>\n\n    <property name=\"com.norvono.app.easvisualizer.corba.host\"\n      value=\"".toCharArray(); //$NON-NLS-1$
	private static final char[] _jsp_string7 = "\"/>\n\n    <property name=\"com.norvono.app.easvisualizer.corba.port\"\n      value=\"".toCharArray(); //$NON-NLS-1$
	/**
	 * Closes the resources section and the document; no dynamic value follows this fragment.
	 */
	private static final char[] _jsp_string8 = "\"/>\n  </resources>\n\n  <application-desc>\n    <argument>-CCDcom.ibm.ssl.keyStore=${WAS_ROOT}/etc/DummyClientKeyFile.jks</argument>\n    <argument>-CCDcom.ibm.ssl.trustStore=${WAS_ROOT}/etc/DummyClientTrustFile.jks</argument>\n  </application-desc>\n</jnlp>\n\n".toCharArray(); //$NON-NLS-1$
	private static ProtectedFunctionMapper _jspx_fnmap = null;

	public _db2ir_5F_jnlp() {
		super();
	}

	/**
	 * Escapes the five XML special characters so a value cannot end the enclosing attribute early;
	 * for example a'b"c becomes a&apos;b&quot;c. Returns null for null input.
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
			// This placeholder type is replaced by the descriptor type below. That works only because
			// nothing has been written or flushed yet.
			response.setContentType("text/html;charset=ISO-8859-1"); //$NON-NLS-1$
			// Uses an 8192-character buffer with autoflush on and a session. Output smaller than
			// the buffer can therefore still be discarded by clearBuffer in the error path.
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

			// Locking the instance makes concurrent first requests fetch the port only once. Later
			// requests find a non-null field and skip the fetch, but still pass through the lock.
			synchronized (this) {
				if (this.corbaPort == null) {
					try {
						// The page is fetched from the loopback address with this request's scheme
						// and port, not from the host name the client used.
						URL propertiesUrl = new URL(serverScheme, "127.0.0.1", serverPort, "/was6-webstart/websphere-ports.jsp"); //$NON-NLS-1$ //$NON-NLS-2$
						propertiesInputStream = propertiesUrl.openConnection().getInputStream();
						websphereNonXmlProperties = new Properties();
						// Properties.load parses key=value lines. If the page has no
						// BOOTSTRAP_ADDRESS key, getProperty returns null and the fallback below
						// applies.
						websphereNonXmlProperties.load(propertiesInputStream);
						this.corbaPort = websphereNonXmlProperties.getProperty("BOOTSTRAP_ADDRESS"); //$NON-NLS-1$
					} catch (Exception e) {
						// Any failure to connect, read or parse leaves corbaPort null rather than
						// failing the request.
						; //do nothing
					} finally {
						// Closes the stream only if it was opened; close errors are swallowed so
						// they cannot disturb the port result.
						if (propertiesInputStream != null)
							try {
								propertiesInputStream.close();
							} catch (Exception e) {
							}
					}
					// Used when the fetch failed or the key was absent. It is cached like a
					// fetched value, so later requests do not retry the fetch.
					if (this.corbaPort == null)
						this.corbaPort = "2809"; //$NON-NLS-1$
				}
			}

			// Values go between the fragments in this order: base URL three times, then host,
			// port, host, port.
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
			// SkipPageException ends the page without error handling, leaving whatever output was
			// already produced.
			if (t instanceof SkipPageException)
				return;
			out = _jspx_out;
			// Discards unflushed output so the error handling does not follow a partial
			// descriptor. Content already flushed by autoflush cannot be withdrawn.
			if (out != null && out.getBufferSize() != 0)
				out.clearBuffer();
			if (pageContext != null)
				pageContext.handlePageException(t);
		} finally {
			// Runs on success, error and skip alike, so the page context obtained above is always
			// handed back to the factory.
			if (_jspxFactory != null)
				_jspxFactory.releasePageContext(pageContext);
		}
	}
}
