/*
 * Part of the stand-in for the content repository (the repository product cannot be had): a small
 * repository that keeps its workspaces in memory, one per JVM, behind the draft JCR API and the
 * repository's own extensions.
 */
package com.ibm.icm.jcr.memory;

import com.ibm.icm.jcr.nodetype.NodeType;
import com.ibm.icm.jcr.serialization.SerializationUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.jcr.DateValue;
import javax.jcr.ItemExistsException;
import javax.jcr.Node;
import javax.jcr.NodeIterator;
import javax.jcr.PathNotFoundException;
import javax.jcr.Property;
import javax.jcr.PropertyIterator;
import javax.jcr.RepositoryException;
import javax.jcr.Value;
import javax.jcr.nodetype.NodeDef;

/**
 * A node: name, uuid, node type name, typed properties and ordered children. A node of a session
 * belongs to its workspace; a node of the saved state belongs to none.
 */
public class MemoryNode implements com.ibm.icm.jcr.Node {

    MemoryWorkspace _workspace;

    MemoryNode _parent;

    String _name;

    final String _uuid;

    final String _type;

    final Map<String, MemoryProperty> _properties = new LinkedHashMap<String, MemoryProperty>();

    final List<MemoryNode> _children = new ArrayList<MemoryNode>();

    boolean _saved = false;

    MemoryNode(MemoryWorkspace workspace, MemoryNode parent, String name, String uuid, String type) {
        _workspace = workspace;
        _parent = parent;
        _name = name;
        _uuid = uuid;
        _type = type;
    }

    /** @return a saved copy of this node and its subtree for the workspace */
    MemoryNode copy(MemoryWorkspace workspace, MemoryNode parent) {
        MemoryNode copy = new MemoryNode(workspace, parent, _name, _uuid, _type);
        copy._saved = true;
        for (MemoryProperty property : _properties.values()) {
            copy._properties.put(property.getName(), property.copy());
        }
        for (MemoryNode child : _children) {
            copy._children.add(child.copy(workspace, copy));
        }
        return copy;
    }

    MemoryNode child(String name) {
        for (MemoryNode child : _children) {
            if (child._name.equals(name)) {
                return child;
            }
        }
        return null;
    }

    /** @return the node at the path: relative to this node, or absolute from the root */
    MemoryNode resolve(String path) throws PathNotFoundException {
        MemoryNode node = path.startsWith("/") ? (MemoryNode) _workspace.getRootNode() : this;
        for (String segment : path.split("/")) {
            if (segment.length() == 0 || segment.equals(".")) {
                continue;
            }
            MemoryNode next = segment.equals("..") ? node._parent : node.child(segment);
            if (next == null) {
                throw new PathNotFoundException(path);
            }
            node = next;
        }
        return node;
    }

    /** @return the node that holds the last segment of the path: this node for a plain name */
    MemoryNode parentOf(String path) throws PathNotFoundException {
        int slash = path.lastIndexOf('/');
        return (slash < 0) ? this : resolve(slash == 0 ? "/" : path.substring(0, slash));
    }

    public String getName() {
        return _name;
    }

    public String getPath() {
        if (_parent == null) {
            return "/";
        }
        String parentPath = _parent.getPath();
        return (parentPath.endsWith("/") ? parentPath : parentPath + "/") + _name;
    }

    public String getUUID() {
        return _uuid;
    }

    public NodeType getNodeType() {
        return new NodeType() {
            public String getName() {
                return _type;
            }

            public boolean instanceOfNodeType(String nodeTypeName) {
                return _type.equals(nodeTypeName);
            }
        };
    }

    public boolean isNodeType(String nodeTypeName) {
        return _type.equals(nodeTypeName);
    }

    /** @return the definition of this node: no same-name siblings */
    public NodeDef getDefinition() {
        return () -> false;
    }

    public MemoryWorkspace getWorkspace() {
        return _workspace;
    }

    public boolean isSaved() {
        return _saved;
    }

    public Node addNode(String relPath, String nodeTypeName) throws RepositoryException {
        return addNode(null, relPath, nodeTypeName);
    }

    public Node addNode(String uuid, String relPath, String nodeTypeName) throws RepositoryException {
        if (relPath.startsWith("/")) {
            throw new RepositoryException(relPath + " is not a relative path");
        }
        MemoryNode parent = parentOf(relPath);
        String name = relPath.substring(relPath.lastIndexOf('/') + 1);
        if (parent.child(name) != null) {
            throw new ItemExistsException(relPath);
        }
        if (uuid != null && _workspace.find(uuid) != null) {
            throw new ItemExistsException("uuid " + uuid);
        }
        MemoryNode node = new MemoryNode(_workspace, parent, name, uuid == null ? UUID.randomUUID().toString() : uuid, nodeTypeName);
        parent._children.add(node);
        return node;
    }

    public Node getNode(String relPath) throws RepositoryException {
        return resolve(relPath);
    }

    public NodeIterator getNodes() {
        final Iterator<MemoryNode> nodes = new ArrayList<MemoryNode>(_children).iterator();
        return new NodeIterator() {
            public boolean hasNext() {
                return nodes.hasNext();
            }

            public Node nextNode() {
                return nodes.next();
            }
        };
    }

    public boolean hasNodes() {
        return !_children.isEmpty();
    }

    public Property getProperty(String relPath) throws RepositoryException {
        MemoryProperty property = _properties.get(relPath);
        if (property == null) {
            throw new PathNotFoundException(getPath() + " has no property " + relPath);
        }
        return property;
    }

    public PropertyIterator getProperties() {
        final Iterator<MemoryProperty> properties = new ArrayList<MemoryProperty>(_properties.values()).iterator();
        return new PropertyIterator() {
            public boolean hasNext() {
                return properties.hasNext();
            }

            public Property nextProperty() {
                return properties.next();
            }
        };
    }

    public void setProperty(String name, Value value) throws RepositoryException {
        _properties.put(name, new MemoryProperty(name, MemoryProperty.typeOf(value), new String[] { value.getString() }, false));
    }

    public void setProperty(String name, Value[] values) throws RepositoryException {
        String[] texts = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            texts[i] = values[i].getString();
        }
        setProperty(name, texts, values.length == 0 ? SerializationUtil.STRING : MemoryProperty.typeOf(values[0]), true);
    }

    public void setProperty(String name, Calendar value) {
        setProperty(name, new DateValue(value).getString(), SerializationUtil.DATE, true);
    }

    public void setProperty(String name, String value, int propertyType, boolean flag) {
        _properties.put(name, new MemoryProperty(name, propertyType, new String[] { value }, false));
    }

    public void setProperty(String name, String[] values, int propertyType, boolean flag) {
        MemoryRepository.markMultiple(name);
        _properties.put(name, new MemoryProperty(name, propertyType, values.clone(), true));
    }

    public void remove(String relPath) throws RepositoryException {
        MemoryNode parent = parentOf(relPath);
        String name = relPath.substring(relPath.lastIndexOf('/') + 1);
        if (parent._properties.remove(name) == null) {
            MemoryNode child = parent.child(name);
            if (child == null) {
                throw new PathNotFoundException(relPath);
            }
            parent._children.remove(child);
        }
    }

    public void remove(String relPath, boolean flag1, boolean flag2) throws RepositoryException {
        remove(relPath);
    }

    public void save() throws RepositoryException {
        _workspace.save();
    }

    public String toString() {
        return getPath();
    }
}
