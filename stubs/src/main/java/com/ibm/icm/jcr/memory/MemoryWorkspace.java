/*
 * Part of the stand-in for the content repository (the repository product cannot be had): a small
 * repository that keeps its workspaces in memory, one per JVM, behind the draft JCR API and the
 * repository's own extensions.
 */
package com.ibm.icm.jcr.memory;

import com.ibm.icm.jcr.query.QueryResult;
import com.ibm.icm.jcr.serialization.SerializationUtil;
import com.ibm.icm.jcr.serialization.visitor.ItemVisitor;
import com.ibm.icm.jcr.serialization.visitor.VisitorException;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.jcr.ItemExistsException;
import javax.jcr.ItemNotFoundException;
import javax.jcr.Node;
import javax.jcr.PathNotFoundException;
import javax.jcr.RepositoryException;
import javax.jcr.nodetype.PropertyDef;
import javax.jcr.query.Query;
import javax.jcr.query.QueryManager;
import javax.jcr.query.QueryResultIterator;
import javax.jcr.query.UnsupportedQueryLanguageException;

/**
 * A session view of a workspace: a copy of its saved tree. Changes stay in the copy until save()
 * makes them the saved state; revert() takes a new copy. It is also the workspace's node type
 * manager and query manager.
 */
public class MemoryWorkspace implements com.ibm.icm.jcr.Workspace, com.ibm.icm.jcr.nodetype.NodeTypeManager, QueryManager {

    /** The namespace of system view XML. */
    public static final String SV_NAMESPACE = "http://www.jcp.org/jcr/sv/1.0";

    /**
     * The XPath queries this workspace runs: an optional path, "// element(*,TYPE)" where TYPE may
     * be "*", and "[(@p < 'date')]" or "[(@p < 'date') or (isnull(@q))]".
     */
    private static final Pattern QUERY = Pattern.compile(
            "(/.*?)?//\\s*element\\(\\*,\\s*([^)\\s]+)\\s*\\)\\s*"
            + "\\[\\(@([^\\s<)]+)\\s*<\\s*'([^']*)'\\)(?:\\s+or\\s+\\(isnull\\(@([^)\\s]+)\\)\\))?\\]\\s*");

    /** An ISO 9075 escape of a character in a name, such as _x0020_. */
    private static final Pattern ESCAPE = Pattern.compile("_x([0-9A-Fa-f]{4})_");

    private final MemoryRepository _repository;

    private final String _name;

    private MemoryNode _root;

    MemoryWorkspace(MemoryRepository repository, String name) throws RepositoryException {
        _repository = repository;
        _name = name;
        _root = repository.load(name, this);
    }

    public String getName() {
        return _name;
    }

    public Node getRootNode() {
        return _root;
    }

    public Node getNodeByAbsPath(String absPath) throws RepositoryException {
        return _root.resolve(absPath);
    }

    public Node getNodeByUuid(String uuid) throws RepositoryException {
        MemoryNode node = find(uuid);
        if (node == null) {
            throw new ItemNotFoundException("No node with uuid " + uuid);
        }
        return node;
    }

    MemoryNode find(String uuid) {
        for (MemoryNode node : descendants(_root, true)) {
            if (node._uuid.equals(uuid)) {
                return node;
            }
        }
        return null;
    }

    /** @return the nodes of the subtree in document order */
    private static List<MemoryNode> descendants(MemoryNode top, boolean withTop) {
        List<MemoryNode> result = new ArrayList<MemoryNode>();
        if (withTop) {
            result.add(top);
        }
        for (MemoryNode child : top._children) {
            result.addAll(descendants(child, true));
        }
        return result;
    }

    public MemoryWorkspace getNodeTypeManager() {
        return this;
    }

    public MemoryWorkspace getQueryManager() {
        return this;
    }

    public void move(String srcAbsPath, String destAbsPath) throws RepositoryException {
        MemoryNode node = _root.resolve(srcAbsPath);
        MemoryNode parent = _root.parentOf(destAbsPath);
        String name = destAbsPath.substring(destAbsPath.lastIndexOf('/') + 1);
        if (node == _root || descendants(node, true).contains(parent)) {
            throw new RepositoryException("Cannot move " + srcAbsPath + " to " + destAbsPath);
        }
        if (parent.child(name) != null) {
            throw new ItemExistsException(destAbsPath);
        }
        node._parent._children.remove(node);
        node._parent = parent;
        node._name = name;
        parent._children.add(node);
    }

    public void save() throws RepositoryException {
        _repository.store(_name, _root);
        for (MemoryNode node : descendants(_root, true)) {
            node._saved = true;
        }
    }

    public void revert() throws RepositoryException {
        _root = _repository.load(_name, this);
    }

    /** @return the definition of the property: multi-valued if a property of this name was ever set so */
    public PropertyDef findRelevantPropertyDef(String propertyName, int propertyType,
            javax.jcr.nodetype.NodeType nodeType) {
        final boolean multiple = MemoryRepository.isMultiple(propertyName);
        return () -> multiple;
    }

    public Query createQuery(String statement, int language) throws RepositoryException {
        if (language != 1) {
            throw new UnsupportedQueryLanguageException("Language " + language + " is not XPath");
        }
        final Matcher query = QUERY.matcher(statement.trim());
        if (!query.matches()) {
            throw new RepositoryException("Query not understood: " + statement);
        }
        return () -> {
            final Iterator<MemoryNode> hits = execute(query).iterator();
            return new QueryResultIterator() {
                public boolean hasNext() {
                    return hits.hasNext();
                }

                public QueryResult nextQueryResult() {
                    final MemoryNode hit = hits.next();
                    return () -> hit;
                }
            };
        };
    }

    private List<MemoryNode> execute(Matcher query) {
        List<MemoryNode> hits = new ArrayList<MemoryNode>();
        MemoryNode base = _root;
        if (query.group(1) != null) {
            try {
                base = _root.resolve(decode(query.group(1)));
            } catch (PathNotFoundException e) {
                return hits;
            }
        }
        String type = query.group(2);
        String property = decode(query.group(3));
        String nullProperty = (query.group(5) == null) ? null : decode(query.group(5));
        for (MemoryNode node : descendants(base, false)) {
            if (!"*".equals(type) && !node.isNodeType(decode(type))) {
                continue;
            }
            MemoryProperty value = node._properties.get(property);
            boolean older = value != null && !value._multiple && compare(value, query.group(4)) < 0;
            if (older || (nullProperty != null && !node._properties.containsKey(nullProperty))) {
                hits.add(node);
            }
        }
        return hits;
    }

    /** Compares a property with a literal: as dates when both are dates, else as text. */
    private static int compare(MemoryProperty property, String literal) {
        try {
            return MemoryProperty.parseDate(property._values[0]).compareTo(MemoryProperty.parseDate(literal));
        } catch (RuntimeException e) {
            return property._values[0].compareTo(literal);
        }
    }

    private static String decode(String name) {
        Matcher escape = ESCAPE.matcher(name);
        StringBuffer result = new StringBuffer();
        while (escape.find()) {
            escape.appendReplacement(result, Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(escape.group(1), 16))));
        }
        escape.appendTail(result);
        return result.toString();
    }

    public void exportSysView(String absPath, OutputStream out, boolean skipBinary, boolean noRecurse,
            boolean flag, ItemVisitor visitor) throws RepositoryException {
        StringBuffer xml = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        writeNode(_root.resolve(absPath), xml, visitor, skipBinary, noRecurse, true);
        try {
            out.write(xml.toString().getBytes(StandardCharsets.UTF_8));
            out.flush();
        } catch (IOException e) {
            throw new RepositoryException("Cannot write the export", e);
        }
    }

    /**
     * Writes a node: jcr:uuid first, then jcr:nodeType, then the other properties, then the
     * children. The root is written as jcr:root.
     */
    private void writeNode(MemoryNode node, StringBuffer xml, ItemVisitor visitor, boolean skipBinary,
            boolean noRecurse, boolean top) throws RepositoryException {
        if (visitor != null) {
            try {
                visitor.visit(node);
            } catch (VisitorException e) {
                return;
            }
        }
        xml.append("<sv:node");
        if (top) {
            xml.append(" xmlns:sv=\"").append(SV_NAMESPACE).append('"');
        }
        xml.append(" sv:name=\"").append(escape(node._parent == null ? "jcr:root" : node._name)).append("\">\n");
        writeProperty(xml, "jcr:uuid", "pt:string", false, new String[] { node._uuid });
        writeProperty(xml, "jcr:nodeType", "pt:name", false, new String[] { node._type });
        for (MemoryProperty property : new ArrayList<MemoryProperty>(node._properties.values())) {
            if (visitor != null) {
                visitor.visit(property);
            }
            boolean binary = skipBinary && property._type == SerializationUtil.propertyTypeValueFromName("pt:binary");
            writeProperty(xml, property.getName(), SerializationUtil.propertyTypeNameFromValue(property._type),
                    property._multiple, binary ? new String[0] : property._values);
        }
        if (!noRecurse) {
            for (MemoryNode child : new ArrayList<MemoryNode>(node._children)) {
                writeNode(child, xml, visitor, skipBinary, false, false);
            }
        }
        xml.append("</sv:node>\n");
    }

    private static void writeProperty(StringBuffer xml, String name, String type, boolean multiple, String[] values) {
        xml.append("<sv:property sv:name=\"").append(escape(name)).append("\" sv:type=\"").append(type).append('"');
        xml.append(multiple ? " sv:multiple=\"true\">" : ">");
        for (String value : values) {
            xml.append("<sv:value>").append(value == null ? "" : escape(value)).append("</sv:value>");
        }
        xml.append("</sv:property>\n");
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("\r", "&#13;");
    }
}
