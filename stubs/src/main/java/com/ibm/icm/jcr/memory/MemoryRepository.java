/*
 * Part of the stand-in for the content repository (the repository product cannot be had): a small
 * repository that keeps its workspaces in memory, one per JVM, behind the draft JCR API and the
 * repository's own extensions.
 */
package com.ibm.icm.jcr.memory;

import com.ibm.icm.jcr.DataStoreInfo;
import com.ibm.icm.jcr.Repository;
import com.ibm.icm.jcr.WorkspaceNotFoundException;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.jcr.Credentials;
import javax.jcr.RepositoryException;
import javax.jcr.SimpleCredentials;
import javax.jcr.Ticket;
import javax.jcr.Workspace;
import javax.jcr.access.AccessDeniedException;

/**
 * The repository: a fixed list of named workspaces, each a saved tree of nodes. The system
 * property icm.jcr.workspaces names them, separated by commas; the first is the default
 * workspace. Without it there are two, "default" and "target".
 */
public class MemoryRepository implements Repository, DataStoreInfo {

    /** The system property that names the workspaces. */
    public static final String WORKSPACES_PROPERTY = "icm.jcr.workspaces";

    /** The names of the properties that are multi-valued wherever they are set. */
    private static final Set<String> s_multiValued = Collections.synchronizedSet(new HashSet<String>());

    /** The saved state of each workspace, by name. */
    private final Map<String, MemoryNode> _saved = new LinkedHashMap<String, MemoryNode>();

    public MemoryRepository() {
        for (String name : System.getProperty(WORKSPACES_PROPERTY, "default,target").split(",")) {
            _saved.put(name.trim(), new MemoryNode(null, null, "", java.util.UUID.randomUUID().toString(), "nt:root"));
        }
    }

    public Ticket login(Credentials credentials) throws RepositoryException {
        if (credentials == null) {
            throw new AccessDeniedException("No credentials");
        }
        return new Ticket() {
            public Workspace getWorkspace() throws RepositoryException {
                return getWorkspace(getWorkspaces()[0]);
            }

            public Workspace getWorkspace(String workspaceName) throws RepositoryException {
                return new MemoryWorkspace(MemoryRepository.this, workspaceName);
            }

            public String[] getWorkspaces() {
                synchronized (MemoryRepository.this) {
                    return _saved.keySet().toArray(new String[_saved.size()]);
                }
            }
        };
    }

    public synchronized void deleteWorkspace(String workspaceName, Ticket ticket) throws RepositoryException {
        if (_saved.remove(workspaceName) == null) {
            throw new WorkspaceNotFoundException(workspaceName);
        }
    }

    public Credentials createSystemCredentials() {
        return new SimpleCredentials("system", new char[0]);
    }

    public DataStoreInfo getDataStoreInfo() {
        return this;
    }

    /** @return null: the content is kept in memory, in no database */
    public DatabaseType getDatabaseType() {
        return null;
    }

    /** @return a session copy of the saved tree of the workspace */
    synchronized MemoryNode load(String workspaceName, MemoryWorkspace session) throws WorkspaceNotFoundException {
        MemoryNode root = _saved.get(workspaceName);
        if (root == null) {
            throw new WorkspaceNotFoundException(workspaceName);
        }
        return root.copy(session, null);
    }

    /** Makes the tree the saved state of the workspace. */
    synchronized void store(String workspaceName, MemoryNode root) throws WorkspaceNotFoundException {
        if (!_saved.containsKey(workspaceName)) {
            throw new WorkspaceNotFoundException(workspaceName);
        }
        _saved.put(workspaceName, root.copy(null, null));
    }

    /** Records that the property of this name is multi-valued. */
    public static void markMultiple(String propertyName) {
        s_multiValued.add(propertyName);
    }

    static boolean isMultiple(String propertyName) {
        return s_multiValued.contains(propertyName);
    }
}
