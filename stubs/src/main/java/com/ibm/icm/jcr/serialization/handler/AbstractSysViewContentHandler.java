/*
 * Stand-in for the content repository's system view import handler (the repository product cannot
 * be had): reads system view XML with SAX and drives its subclass. Within each sv:node, the
 * properties before jcr:nodeType are collected in the property map, the value of jcr:nodeType
 * calls createNode(typeName), and each later value is set on the current node at once, with the
 * values of its property so far.
 */
package com.ibm.icm.jcr.serialization.handler;

import com.ibm.icm.jcr.memory.MemoryRepository;
import com.ibm.icm.jcr.serialization.SerializationUtil;
import com.ibm.icm.jcr.serialization.event.ImportEventListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.jcr.Node;
import javax.jcr.Property;
import javax.jcr.RepositoryException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public abstract class AbstractSysViewContentHandler extends DefaultHandler {

    /** A property collected before its node exists. */
    protected static class SVProperty {
        private final String _name;

        private final String _type;

        private final List _values;

        SVProperty(String name, String type, List values) {
            _name = name;
            _type = type;
            _values = values;
        }

        public String getPropertyName() {
            return _name;
        }

        public String getPropertyType() {
            return _type;
        }

        /** @return the values, as strings */
        public List getPropertyValues() {
            return _values;
        }
    }

    /** The state of one sv:node being read. */
    private static class Frame {
        String _name;

        Node _node;

        Node _parent;

        String _nodeType;

        boolean _skip;

        final Map _propertyMap = new LinkedHashMap();
    }

    private final Node _rootNode;

    private final ImportEventListener _listener;

    private final boolean _replaceOnSamePathAndUUID;

    private final LinkedList<Frame> _frames = new LinkedList<Frame>();

    private String _propName = null;

    private String _propType = null;

    private boolean _propMultiple = false;

    private List<String> _propValues = null;

    private StringBuffer _text = null;

    /**
     * @param rootNode the node under which the document is imported
     * @param listener told of each node added, replaced or failed
     * @param replaceOnSamePathAndUUID whether an existing node of the same path and uuid is replaced
     */
    public AbstractSysViewContentHandler(Node rootNode, ImportEventListener listener, boolean replaceOnSamePathAndUUID) {
        _rootNode = rootNode;
        _listener = listener;
        _replaceOnSamePathAndUUID = replaceOnSamePathAndUUID;
    }

    /**
     * Adds or finds the current node, of the given type, under the parent node.
     */
    protected abstract void createNode(String nodeTypeName) throws RepositoryException;

    public void startElement(String namespaceURI, String localName, String qName, Attributes attributes) throws SAXException {
        String element = localName(localName, qName);
        if ("node".equals(element)) {
            Frame parent = _frames.peek();
            Frame frame = new Frame();
            frame._name = attribute(attributes, "name");
            frame._parent = (parent == null) ? null : parent._node;
            frame._skip = parent != null && parent._skip;
            _frames.push(frame);
        } else if ("property".equals(element)) {
            _propName = attribute(attributes, "name");
            _propType = attribute(attributes, "type");
            _propMultiple = "true".equals(attribute(attributes, "multiple"));
            _propValues = new ArrayList<String>();
        } else if ("value".equals(element)) {
            _text = new StringBuffer();
        }
    }

    public void characters(char[] ch, int start, int length) {
        if (_text != null) {
            _text.append(ch, start, length);
        }
    }

    public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
        String element = localName(localName, qName);
        if ("node".equals(element)) {
            _frames.pop();
        } else if ("value".equals(element) && _text != null) {
            _propValues.add(_text.toString());
            _text = null;
            if (!isSkipNode()) {
                try {
                    setValue(_frames.peek());
                } catch (RepositoryException e) {
                    throw new SAXException(e);
                }
            }
        }
    }

    private void setValue(Frame frame) throws RepositoryException {
        boolean multiple = _propMultiple || _propValues.size() > 1;
        if (frame._node == null) {
            if ("jcr:nodeType".equals(_propName)) {
                createNode(_propValues.get(0));
            } else {
                if (multiple) {
                    MemoryRepository.markMultiple(_propName);
                }
                frame._propertyMap.put(_propName, new SVProperty(_propName, _propType, new ArrayList(_propValues)));
            }
        } else if (!"jcr:uuid".equals(_propName) && !"jcr:nodeType".equals(_propName)) {
            com.ibm.icm.jcr.Node node = (com.ibm.icm.jcr.Node) frame._node;
            int type = SerializationUtil.propertyTypeValueFromName(_propType);
            if (multiple) {
                node.setProperty(_propName, _propValues.toArray(new String[_propValues.size()]), type, true);
            } else {
                node.setProperty(_propName, _propValues.get(0), type, true);
            }
        }
    }

    private static String localName(String localName, String qName) {
        return (localName != null && localName.length() > 0) ? localName : qName.substring(qName.indexOf(':') + 1);
    }

    private static String attribute(Attributes attributes, String name) {
        for (int i = 0; i < attributes.getLength(); i++) {
            if (name.equals(localName(attributes.getLocalName(i), attributes.getQName(i)))) {
                return attributes.getValue(i);
            }
        }
        return null;
    }

    public Node getRootNode() {
        return _rootNode;
    }

    public ImportEventListener getImportEventListener() {
        return _listener;
    }

    public boolean isReplaceOnSamePathAndUUID() {
        return _replaceOnSamePathAndUUID;
    }

    /**
     * @return the node of the current sv:node once created; until then, and for a skipped one,
     *         the node of the nearest enclosing sv:node that has one
     */
    public Node getCurrentNode() {
        for (Frame frame : _frames) {
            if (frame._node != null) {
                return frame._node;
            }
        }
        return null;
    }

    public void setCurrentNode(Node node) {
        _frames.peek()._node = node;
    }

    /** @return the parent of the current sv:node; null for the top-level one */
    public Node getParentNode() {
        return _frames.peek()._parent;
    }

    public void setParentNode(Node node) {
        _frames.peek()._parent = node;
    }

    public String getCurrentNodeName() {
        return _frames.peek()._name;
    }

    public String getCurrentNodeType() {
        Frame frame = _frames.peek();
        return (frame == null) ? null : frame._nodeType;
    }

    public void setCurrentNodeType(String nodeType) {
        _frames.peek()._nodeType = nodeType;
    }

    public String getCurrentPropName() {
        return _propName;
    }

    public String getCurrentPropType() {
        return _propType;
    }

    /** @return the properties collected before the current node was created */
    public Map getPropertyMap() {
        Frame frame = _frames.peek();
        return (frame == null) ? null : frame._propertyMap;
    }

    public SVProperty getProperty(String name) {
        return (SVProperty) getPropertyMap().get(name);
    }

    /** @return true if the property is to be removed when its node is replaced; jcr: properties stay */
    public boolean removeProperty(Property property) {
        return !property.getName().startsWith("jcr:");
    }

    /** @return true if the values of the current sv:node, and its subtree, are skipped */
    protected boolean isSkipNode() {
        Frame frame = _frames.peek();
        return frame != null && frame._skip;
    }

    protected void setSkipNode(boolean skip) {
        _frames.peek()._skip = skip;
    }

    /** Skips the rest of the current sv:node and its subtree. */
    public void skipNode() {
        setSkipNode(true);
    }
}
