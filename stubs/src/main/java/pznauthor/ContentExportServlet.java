/*
 * Stand-in for the content export of the authoring web application (/wps/pznauthor/content/*),
 * the server side of pznload --export. A GET answers the system view XML of the node at the path
 * p in the workspace ws (the default workspace when absent), from the repository that the publish
 * server shares in this JVM: the format that publishData imports. An unknown workspace or path is
 * 404, a repository other than the server's (rp) is 404 too.
 */
package pznauthor;

import com.ibm.icm.jcr.Repository;
import com.ibm.icm.jcr.RepositoryFactory;
import com.ibm.icm.jcr.Workspace;
import com.ibm.websphere.personalization.PersConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.jcr.PathNotFoundException;
import javax.jcr.RepositoryException;
import javax.jcr.SimpleCredentials;
import javax.jcr.Ticket;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ContentExportServlet extends HttpServlet {

    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
        String path = request.getParameter("p");
        String workspaceName = request.getParameter("ws");
        String repositoryName = request.getParameter("rp");
        if (repositoryName != null && !repositoryName.equals(PersConfig.getString("rulesRepository.jndiName"))) {
            response.sendError(HttpServletResponse.SC_NOT_FOUND, "No repository " + repositoryName);
            return;
        }
        ByteArrayOutputStream xml = new ByteArrayOutputStream();
        try {
            Repository repository = RepositoryFactory.getRepository();
            Ticket ticket = repository.login(new SimpleCredentials(request.getParameter("user.name"), new char[0]));
            Workspace workspace = (Workspace) ((workspaceName == null) ? ticket.getWorkspace() : ticket.getWorkspace(workspaceName));
            workspace.exportSysView(path == null ? "/" : path, xml, false, false, true, null);
        } catch (com.ibm.icm.jcr.WorkspaceNotFoundException | PathNotFoundException e) {
            response.sendError(HttpServletResponse.SC_NOT_FOUND, e.getMessage());
            return;
        } catch (RepositoryException e) {
            throw new IOException(e);
        }
        response.setContentType("text/xml; charset=UTF-8");
        xml.writeTo(response.getOutputStream());
    }
}
