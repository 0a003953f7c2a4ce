package cynovik.docs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cynovik.stubs.StandInAppServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.catalina.startup.Tomcat;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class DescriptorPagesTest {

    private static Tomcat server;
    private static int port;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInAppServer.start(0, "/visualizer", "src/main/webapp", "9809");
        port = server.getConnector().getLocalPort();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
        server.destroy();
    }

    @Test
    public void servesTheIdentityResolutionDescriptor() throws Exception {
        assertDescriptor("/visualizer/docs/db2ir.jnlp", "com.norvono.idanalyzer.IdAnalyzerApp");
    }

    @Test
    public void servesTheRelationshipResolutionDescriptor() throws Exception {
        assertDescriptor("/visualizer/docs/db2rr.jnlp", "com.norvono.noraanalyzer.NoraAnalyzerApp");
    }

    private static void assertDescriptor(String path, String mainClass) throws Exception {
        String response = get(port, port, path);
        // The leading CRLF makes this match a header line rather than text in the body.
        assertTrue(response, response.contains("\r\nContent-Type: application/x-java-jnlp-file"));

        Document descriptor = parseBody(response);
        String codebase = "http://localhost:" + port + "/visualizer";
        assertEquals(codebase, descriptor.getDocumentElement().getAttribute("codebase"));
        assertEquals(codebase + "/docs/wsjaas_client.conf", property(descriptor, "java.security.auth.login.config"));
        assertEquals(codebase + "/docs/sas.client.props", property(descriptor, "com.ibm.CORBA.ConfigURL"));
        assertEquals("corbaloc:iiop:localhost:9809", property(descriptor, "java.naming.provider.url"));
        assertEquals("localhost", property(descriptor, "com.norvono.app.easvisualizer.corba.host"));
        assertEquals("9809", property(descriptor, "com.norvono.app.easvisualizer.corba.port"));
        assertEquals(mainClass, property(descriptor, "com.ibm.websphere.client.launcher.main"));
    }

    /**
     * Each page looks the naming port up once, so this server's two pages serve one case each:
     * the identity page a context path that needs escaping, the relationship page a ports page
     * that can't be read.
     */
    @Test
    public void escapesTheContextPathAndFallsBackWhenThePortsPageCannotBeRead() throws Exception {
        Tomcat ampersandServer = StandInAppServer.start(0, "/a&b", "src/main/webapp", "9809");
        try {
            int ampersandPort = ampersandServer.getConnector().getLocalPort();

            String identity = get(ampersandPort, ampersandPort, "/a&b/docs/db2ir.jnlp");
            // The raw response must carry the ampersand escaped as &amp; inside the attribute,
            // while the parsed attribute below reads back as plain a&b.
            assertTrue(identity, identity.contains("codebase=\"http://localhost:" + ampersandPort + "/a&amp;b\""));
            assertEquals("http://localhost:" + ampersandPort + "/a&b", parseBody(identity).getDocumentElement().getAttribute("codebase"));

            int deadPort;
            // The socket is closed at the end of the try block, so the port it held should have no
            // listener when it is named in the Host header below.
            try (ServerSocket socket = new ServerSocket(0)) {
                deadPort = socket.getLocalPort();
            }
            // Only the Host header names the dead port, so the page is still reached, but its
            // ports-page lookup fails and the descriptor falls back to naming port 2809.
            Document relationship = parseBody(get(ampersandPort, deadPort, "/a&b/docs/db2rr.jnlp"));
            assertEquals("corbaloc:iiop:localhost:2809", property(relationship, "java.naming.provider.url"));
            assertEquals("2809", property(relationship, "com.norvono.app.easvisualizer.corba.port"));
        } finally {
            ampersandServer.stop();
            ampersandServer.destroy();
        }
    }

    /** Sends a GET to the server on serverPort with a Host header naming hostPort; returns the whole response. */
    private static String get(int serverPort, int hostPort, String path) throws Exception {
        try (Socket socket = new Socket("localhost", serverPort)) {
            socket.setSoTimeout(30000);
            // HTTP/1.0 makes the server close the connection after the response, which is what
            // ends the read loop below at -1.
            socket.getOutputStream().write(("GET " + path + " HTTP/1.0\r\nHost: localhost:" + hostPort + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            InputStream in = socket.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int count; (count = in.read(buffer)) != -1;) {
                bytes.write(buffer, 0, count);
            }
            // ISO-8859-1 maps each byte to one char, so parseBody can cut the text by char offsets
            // and turn the body back into the exact bytes.
            return new String(bytes.toByteArray(), StandardCharsets.ISO_8859_1);
        }
    }

    private static Document parseBody(String response) throws Exception {
        // Tomcat answers with an HTTP/1.1 status line even to an HTTP/1.0 request.
        assertTrue(response, response.startsWith("HTTP/1.1 200"));
        // The body starts after the first blank line; the +4 skips the CRLF CRLF pair.
        byte[] body = response.substring(response.indexOf("\r\n\r\n") + 4).getBytes(StandardCharsets.ISO_8859_1);
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(body));
    }

    /**
     * Returns the value of the first property element whose name matches, and fails the test
     * naming the property when none does.
     */
    private static String property(Document descriptor, String name) {
        NodeList properties = descriptor.getElementsByTagName("property");
        for (int index = 0; index < properties.getLength(); index++) {
            Element property = (Element) properties.item(index);
            if (property.getAttribute("name").equals(name)) {
                return property.getAttribute("value");
            }
        }
        throw new AssertionError("no property " + name);
    }
}
