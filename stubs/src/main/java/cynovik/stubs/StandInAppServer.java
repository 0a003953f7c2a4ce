/*
 * Stand-in for the application server, which can't be had here, built on embedded Tomcat 9. It
 * deploys the docs web app and answers the server's ports page; nothing more.
 */
package cynovik.stubs;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.catalina.Context;
import org.apache.catalina.LifecycleException;
import org.apache.catalina.startup.Tomcat;

public final class StandInAppServer {

    public static void main(String[] args) throws Exception {
        if (args.length != 4) {
            System.err.println("usage: StandInAppServer <port> <context path> <docs web app directory> <naming-service port>");
            System.exit(2);
        }
        Tomcat tomcat = start(Integer.parseInt(args[0]), args[1], args[2], args[3]);
        String docs = "http://localhost:" + tomcat.getConnector().getLocalPort() + args[1] + "/docs/";
        System.out.println("Serving " + docs + "db2ir.jnlp and " + docs + "db2rr.jnlp");
        tomcat.getServer().await();
    }

    /**
     * Starts the server on the given port (0 for a free one), with the docs web app from docBase at
     * contextPath, and a ports page that gives bootstrapPort as the naming-service port.
     */
    public static Tomcat start(int port, String contextPath, String docBase, final String bootstrapPort) throws IOException, LifecycleException {
        Tomcat tomcat = new Tomcat();
        tomcat.setBaseDir(Files.createTempDirectory("stand-in-app-server").toString());
        tomcat.setPort(port);
        tomcat.getConnector();

        Context docs = tomcat.addWebapp(contextPath, new File(docBase).getAbsolutePath());
        docs.setParentClassLoader(StandInAppServer.class.getClassLoader());

        Context ports = tomcat.addContext("/was6-webstart", null);
        Tomcat.addServlet(ports, "ports", new HttpServlet() {
            @Override
            protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
                response.setContentType("text/plain");
                response.getWriter().println("BOOTSTRAP_ADDRESS=" + bootstrapPort);
            }
        });
        ports.addServletMappingDecoded("/websphere-ports.jsp", "ports");

        tomcat.start();
        return tomcat;
    }
}
