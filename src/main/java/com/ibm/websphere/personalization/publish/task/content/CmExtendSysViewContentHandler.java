package com.ibm.websphere.personalization.publish.task.content;

import com.ibm.icm.jcr.nodetype.NodeType;
import com.ibm.icm.jcr.nodetype.NodeTypeManager;
import com.ibm.icm.jcr.serialization.SerializationException;
import com.ibm.icm.jcr.serialization.SerializationUtil;
import com.ibm.icm.jcr.serialization.event.ImportEventListener;
import com.ibm.icm.jcr.serialization.event.ImportEventResult;
import com.ibm.icm.jcr.serialization.event.ImportEventType;
import com.ibm.icm.jcr.serialization.handler.AbstractSysViewContentHandler;
import com.ibm.websphere.personalization.log.LogFactory;
import com.ibm.websphere.personalization.log.Logger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.jcr.ItemExistsException;
import javax.jcr.ItemNotFoundException;
import javax.jcr.Node;
import javax.jcr.NodeIterator;
import javax.jcr.PathNotFoundException;
import javax.jcr.Property;
import javax.jcr.PropertyIterator;
import javax.jcr.RepositoryException;
import javax.jcr.Value;
import javax.jcr.Workspace;
import javax.jcr.access.AccessDeniedException;
import javax.jcr.nodetype.NoSuchNodeTypeException;
import javax.jcr.nodetype.PropertyDef;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * A SAX2 <em>content handler</em> that imports system view XML documents into the repository.
 */
public class CmExtendSysViewContentHandler extends AbstractSysViewContentHandler {

    static private final Logger logger = LogFactory.getLog(CmExtendSysViewContentHandler.class);
    
    private boolean _fIgnoringRootNode = false;
    private boolean _processingRootNode = false;
    private boolean _fAllowRootImport = false;
    private boolean _fAllowSave = true;
    private boolean _fRemoveFirstNode = true;
    private boolean _fMergeProperties = false;
    private boolean _fPreserveChildren = true;
    private Set _existingProperties = null;
    private String _rootPath = null;
    private String _targetPath = null;
    private Calendar _fStartTime = null;
    private HashMap valueRefs = null;
    private HashMap orphanList = null;
    private HashMap ignoreList = new HashMap();

    /**
     * Constructor.
     * @param node the <code>Node</code> under which the deserialized document will be placed.
     * @param targetPath the path of the published item; existing nodes outside of it are not updated.
     * @param lsnr the <code>ImportEventListener</code> that will receive notifications of import errors.
     * @param now the time stored as the published-on date of imported personalization nodes.
     */
    public CmExtendSysViewContentHandler (Node node, String targetPath, ImportEventListener lsnr, Calendar now) {
        super(node, lsnr, true);
        this._fStartTime = now;
        this._targetPath = targetPath;
        valueRefs = new HashMap();
        orphanList = new HashMap();
    }

    /**
     * If true, root node level imports will be allowed.
     */
    protected void setAllowRootNodeImport (boolean rootImport) {
        this._fAllowRootImport = rootImport;
    }
    /**
     * If true, allow import of the child nodes (only).
     * <P>
     * Used to prevent root node level imports.
     */
    protected boolean allowRootNodeImport() {
        return this._fAllowRootImport;
    }

    protected void setPreserveChildren(boolean preserveChildren) {
        this._fPreserveChildren = preserveChildren;
    }
    protected boolean preserveChildren() {
        return this._fPreserveChildren;
    }

    /**
     * Set the <code>removeFirstNode</code> flag for the instance. If true, remove the
     * first node encountered during the import.
     */
    protected void setRemoveFirstNode (boolean remove) {
        _fRemoveFirstNode = remove;
    }
    /**
     * Return the current value of the <code>removeFirstNode</code> flag of the instance.
     */
    protected boolean removeFirstNode() {
        return _fRemoveFirstNode;
    }
    /**
     * Controls whether the import process should invoke a save after successful completion
     * of the deserialization.
     */
    protected void setSaveOnCompletion (boolean fSave) {
        _fAllowSave = fSave;
    }
    /**
     * Indicates whether to save the deserialized nodes upon successful completion.
     */
    protected boolean allowSaveOnCompletion () {
        return _fAllowSave;
    }
    /**
     * Controls whether the serialized properties are merged with the properties of an existing node.
     */
    protected void setMergeProperties (boolean mergeProps) {
        _fMergeProperties = mergeProps;
    }
    /**
     * If true the serialized properties are merged with the properties of any existing node.
     * If false, the properties of an existing node will be deleted prior to adding the serialized
     * properties.
     */
    protected boolean mergeProperties () {
        return _fMergeProperties;
    }
    protected boolean replaceDifferentUuid () {
        return true;
    }
    protected boolean moveExistingUuid () {
        return true;
    }
    /**
     * Adds a node as a child of the parent node or updates an existing child of the parent
     * node.
     */
    protected void createNode (String qName) throws RepositoryException {
        if ( logger.isEntryExitEnabled() )
            logger.entering (CmExtendSysViewContentHandler.class.getName(), "createNode", new Object[] { qName });
        String uuid = null;

        if ( getParentNode() == null )
        
            // This is the top-level node
            setParentNode (getRootNode());

        String parentPath = getParentNode().getPath();
        String nodePath = (parentPath.endsWith("/"))
        ? parentPath + getCurrentNodeName()
        : parentPath + "/" + getCurrentNodeName();

        if ( logger.isDebugEnabled() )
            logger.debug ("createNode", "node will be created at", nodePath);

        // Only the first node's path is recorded. getRootPath returns it afterwards.
        if ( _rootPath == null )
        
            // Keep a copy of the top-level node path
            _rootPath = nodePath;

        // An imported jcr:root is never created. When root imports are allowed, its properties are
        // discarded, and its children are imported under the root node once startElement sees the
        // next sv:node.
        if ("jcr:root".equals (getCurrentNodeName())) {
            if ( !allowRootNodeImport() )
                throw new ItemExistsException ("The item " + nodePath + " already exists as " + getCurrentNodeName());
            else {
                // Skip the root node
                if ( logger.isDebugEnabled() )
                    logger.debug ("createNode", "root node, ignore");
                setCurrentNode (getRootNode());
                _fIgnoringRootNode = true;
                _processingRootNode = true;
                setSkipNode (true);
                // Clear any leaked properties
                if ( getPropertyMap() != null ) {
                    getPropertyMap().clear();
                }
            }
        } else if ( getParentNode().equals (getRootNode()) && removeFirstNode() ) {

            // Look directly below the root node; if something is there
            // named the same thing, remove it.
            try {
                if ( logger.isDebugEnabled() )
                    logger.debug ("createNode", "removing first node", getCurrentNodeName());
                getParentNode().remove (getCurrentNodeName());
            } catch (PathNotFoundException e) {
                if ( logger.isDebugEnabled() )
                    logger.debug ("createNode", "attempted to remove the path, not there, proceeding");
            }
        }

        // Now proceed with import
        if ( !_fIgnoringRootNode ) {
            try {
                if ( getCurrentPropName().equals ("jcr:nodeType") ) {
                    setCurrentNodeType (qName);
                    if ( getPropertyMap() != null ) {
                        SVProperty property = getProperty ("jcr:uuid");
                        if ( property != null ) {
                            if ( property.getPropertyValues().size() == 1 ) {
                                uuid = (String)property.getPropertyValues().get(0);
                                if ( logger.isDebugEnabled() )
                                    logger.debug ("createNode", "uuid", uuid);
                            }
                        }
                    }

                    boolean skipped = false;
                    try {
                        // Check to see if the node already exists, depending on the settings
                        setCurrentNode (getParentNode().getNode (getCurrentNodeName()));
                        // An existing saved node conflicts unless replacement on the same path and uuid is allowed
                        if ((((com.ibm.icm.jcr.Node)getCurrentNode()).isSaved()) && !isReplaceOnSamePathAndUUID() ) {
                            if ( getImportEventListener().importFailure (uuid,
                                                                         nodePath,
                                                                         ImportEventType.IMPORT_ADD,
                                                                         ImportEventResult.ITEM_EXISTS_BY_PATH) ) {
                                skipNode();
                            } else
                                throw new ItemExistsException (getCurrentNode().getPath());
                        }
                        if (!isSkipNode()) {
                        // A null uuid, or one equal to the existing node's uuid, updates the
                        // existing node in place through the property handling in the else branch
                        // below.
                        if ((uuid != null) && (!uuid.equals (getCurrentNode().getUUID())) ) {
                            // Same path as the existing node, but a different uuid
                            if ( logger.isDebugEnabled())
                                logger.debug ("createNode", "imported and existing nodes have different uuids", new Object[] { nodePath, uuid, getCurrentNode().getUUID() });
                            // Nodes with these uuids, nodes under /.personalization and nodes
                            // outside the published item's path are reported as imported but left
                            // untouched. ignoreNode then keeps their serialized properties from
                            // being applied and the node from being saved in endElement.
                            if (((uuid.startsWith ("com.ibm.wps.pzn.cr")) || (uuid.equals ("com.ibm.websphere.personalization.contentRoot"))) ) {
                                if ( logger.isDebugEnabled() )
                                   logger.debug ("createNode", "Skipping pzn builtin node", new Object[] { nodePath });
                                getImportEventListener().importSuccess (uuid, nodePath, ImportEventType.IMPORT_ADD, ImportEventResult.SUCCESS);
                                ignoreNode (getCurrentNode());
                            }                        	
                            else if (getCurrentNode().getPath().startsWith("/.personalization")) {
                                if ( logger.isDebugEnabled() )
                                   logger.debug ("createNode", "Skipping pzn system node", new Object[] { nodePath });
                                getImportEventListener().importSuccess (uuid, nodePath, ImportEventType.IMPORT_ADD, ImportEventResult.SUCCESS);
                                ignoreNode (getCurrentNode());
                            }
                            else if (!getCurrentNode().getPath().startsWith(_targetPath)) {
                                if ( logger.isDebugEnabled() )
                                   logger.debug ("createNode", "Not updating parent of published item", new Object[] { nodePath });
                                getImportEventListener().importSuccess (uuid, nodePath, ImportEventType.IMPORT_ADD, ImportEventResult.SUCCESS);
                                ignoreNode (getCurrentNode());
                            }
                            else {
                            	if ( replaceDifferentUuid() ) {
	                                if ( logger.isDebugEnabled() )
	                                    logger.debug ("createNode", "removing existing node", getCurrentNodeName());
	                                if ((_fPreserveChildren) && (getCurrentNode().hasNodes())) {
	                                    // Move the existing node out of the way; its children are moved back in endDocument
	                                    Workspace ws = getParentNode().getWorkspace();
	                                    String targetPath;
	                                    // When same-name siblings are allowed, moving to nodePath
	                                    // leaves the node as a second sibling with the same name,
	                                    // so the new node can still be added there. Otherwise the
	                                    // node is moved to a sibling named after its uuid. For
	                                    // example, parent /a and uuid u1 give /a/u1, and parent /
	                                    // gives /u1.
	                                    if (getCurrentNode().getDefinition().isMultiple()) {
	                                        // Same name path is available for re-use
	                                        targetPath = nodePath;
	                                    }
	                                    else {
	                                        // Must use the nodeid as the basis for the move
	                                        targetPath = (getParentNode().getPath().endsWith ("/")) ?
	                                        "" : getParentNode().getPath();
	                                        targetPath += "/" + getCurrentNode().getUUID();
	                                    }
	                                    if ( logger.isDebugEnabled() )
	                                        logger.debug ("createNode", "moving node " + getCurrentNodeName() + " from " + nodePath + " to " + targetPath + " multiple: " + getCurrentNode().getDefinition().isMultiple());
	                                    // The old node is moved instead of removed, so its
	                                    // children survive until endDocument moves them under the
	                                    // new node at nodePath and deletes the moved-aside node.
	                                    ws.move (nodePath, targetPath);
	                                    // Keyed by the original path, which is where endDocument
	                                    // moves the children back to. The moved node keeps its
	                                    // uuid, so it can still be found after its path changes.
	                                    orphanList.put (nodePath, getCurrentNode().getUUID());
	                                }
	                                else
	                                    getParentNode().remove (getCurrentNodeName());
	                                // The replacement node is created with the imported uuid at
	                                // the same path, so references to that uuid resolve to the new
	                                // node.
	                                setCurrentNode (((com.ibm.icm.jcr.Node)getParentNode()).addNode (uuid, getCurrentNodeName(), getCurrentNodeType()));
	                                getImportEventListener().importSuccess (uuid, nodePath, ImportEventType.IMPORT_ADD, ImportEventResult.SUCCESS);
                            	} else {
                            		 if ( getImportEventListener().importFailure (uuid,
                                                                                  nodePath,
                                                                                  ImportEventType.IMPORT_REPLACE,
                                                                                  ImportEventResult.UUID_CONFLICT) ) {
                                         skipNode();
                                     } else
                                         throw new ItemExistsException (getCurrentNode().getPath());
                            	}
                            }
                        }
                        else {
	                                // Remove the existing properties of the node; when merging, only remember
	                                // them so that just the serialized ones get replaced.
	                                if ( logger.isDebugEnabled() )
	                                    logger.debug ("createNode", "remove existing properties of node");
	                                Set propRemovalSet = getExistingProperties();
	                                propRemovalSet.clear();
	                                for (PropertyIterator props = getCurrentNode().getProperties(); props.hasNext(); ) {
	                                    Property prop = (Property)props.nextProperty();
	                                    // jcr:uuid is always kept. When merging, the properties
	                                    // are only recorded, and each is removed just before a
	                                    // serialized property of the same name replaces it.
	                                    // Properties the document does not mention therefore
	                                    // survive a merge.
	                                    if (("jcr:uuid".equals (prop.getName())) || (!removeProperty (prop))) {
	                                        // Keep this property
	                                    }
	                                    else if ( mergeProperties() )
	                                        propRemovalSet.add (prop.getName());
	                                    else {
	                                        if ( logger.isDebugEnabled() )
	                                            logger.debug ("createNode", "removing property", prop.getName());
	                                        getCurrentNode().remove (prop.getName());
	                                    }
	                                }
                        }
                        }
                    } catch (PathNotFoundException e) {
                        // Path was free; now see if the uuid of the imported item causes the conflict.
                        if ( uuid == null ) {
                            if ( logger.isDebugEnabled() )
                                logger.debug ("createNode", "uuid is null, adding new node with new uuid", getParentNode().getPath());
                            setCurrentNode((com.ibm.icm.jcr.Node)getParentNode().addNode (getCurrentNodeName(), getCurrentNodeType()));
                            getImportEventListener().importSuccess (uuid, nodePath, ImportEventType.IMPORT_ADD, ImportEventResult.SUCCESS);
                        }
                        else {
                            // See if the imported uuid already exists elsewhere in the repository
                            Node existingNode = null;
                            try {
                                existingNode = getParentNode().getWorkspace().getNodeByUuid (uuid);
                                if ( moveExistingUuid() ) {
                                    if ( logger.isDebugEnabled() )
                                        logger.debug ("createNode", "moving existing node with same uuid to current path", existingNode.getPath());

                                    // Move the node
                                    existingNode.getWorkspace().save();
                                    existingNode.getWorkspace().move (existingNode.getPath(), nodePath);
                                    setCurrentNode (existingNode);
                                    getImportEventListener().importSuccess (uuid, nodePath, ImportEventType.IMPORT_REPLACE, ImportEventResult.SUCCESS);
                                }
                                else {
                                   if ( getImportEventListener().importFailure (uuid,
                                                                                 nodePath,
                                                                                 ImportEventType.IMPORT_ADD,
                                                                                 ImportEventResult.ITEM_EXISTS_BY_UUID) ) {
                                        skipNode();
                                    } else
                                        throw new ItemExistsException ("Item " + uuid + " " + existingNode.getPath() + " already exists");
                                }
                            } catch (ItemNotFoundException ex) {
                                if ( logger.isDebugEnabled() )
                                    logger.debug ("createNode", "adding node to path with existing uuid");

                                // Add the node keeping the imported uuid
                                setCurrentNode(((com.ibm.icm.jcr.Node)getParentNode()).addNode (uuid, getCurrentNodeName(), getCurrentNodeType()));
                                getImportEventListener().importSuccess (uuid, nodePath, ImportEventType.IMPORT_ADD, ImportEventResult.SUCCESS);
                            }
                        }
                    }
                    // Validate the nodetype of the created node
                    if ( (skipped == false) && (!isSkipNode()) && (!(((NodeType)getCurrentNode().getNodeType()).instanceOfNodeType (getCurrentNodeType()))) ) {
                        if ( getImportEventListener().importFailure (uuid,
                                                                     getCurrentNode().getPath(),
                                                                     ImportEventType.IMPORT_REPLACE,
                                                                     ImportEventResult.NODE_TYPE_CONFLICT) ) {
                            skipNode();
                        } else
                            throw new com.ibm.icm.jcr.serialization.SerializationException ("NodeType conflict serializing " + getCurrentNode().getPath() + ", " + getCurrentNode().getNodeType().getName() + ", " + getCurrentNodeType());
                    }
                    // If the conflict was resolved, enable creation of properties
                    if ( (skipped == false) && (!isSkipNode()) ) {
                        // Process any saved properties
                        if ( getPropertyMap() != null ) {
                            java.util.Iterator iter = getPropertyMap().values().iterator();
                            while ( iter.hasNext() ) {
                                SVProperty prop = (SVProperty)iter.next();
                                // jcr:uuid was already applied when the node was created and is
                                // never set as an ordinary property.
                                if ("jcr:uuid".equals (prop.getPropertyName()) )
                                    continue;
                                if ( logger.isDebugEnabled() )
                                    logger.debug ("createNode", "adding property", new Object[] { prop.getPropertyName(), prop.getPropertyType() });
                                // Remove the existing property before the serialized one replaces it
                                if ( getExistingProperties().contains (prop.getPropertyName()) ) {
                                    if ( logger.isDebugEnabled() )
                                        logger.debug ("createNode", "remove property from node");
                                    getCurrentNode().remove (prop.getPropertyName());
                                    getExistingProperties().remove (prop.getPropertyName());
                                }
                                int propType = SerializationUtil.propertyTypeValueFromName (prop.getPropertyType());
                                PropertyDef pDef = ((NodeTypeManager)getCurrentNode().getWorkspace().getNodeTypeManager()).findRelevantPropertyDef (prop.getPropertyName(), propType, getCurrentNode().getNodeType());
                                List values = prop.getPropertyValues();
                                // For multi-valued properties, empty strings become null entries.
                                // A single-valued property whose only value is empty, or which has
                                // more or fewer than one value, is not set.
                                if ( pDef.isMultiple() ) {
                                    // Multivalued property: empty strings are stored as null
                                    for ( int i = 0; i < values.size(); i++ )
                                        if (((String)values.get(i)).length() == 0)
                                            values.set (i, null);
                                    ((com.ibm.icm.jcr.Node)getCurrentNode()).setProperty (prop.getPropertyName(),
                                                                                           (String[])values.toArray(new String[values.size()]),
                                                                                           propType,
                                                                                           true);
                                }
                                else if ((values.size() == 1) && (((String)values.get(0)).length() > 0))
                                    // Singlevalued property
                                    ((com.ibm.icm.jcr.Node)getCurrentNode()).setProperty (prop.getPropertyName(), ((String)values.get(0)), propType, true);
                            }
                            // Clearing the map keeps these properties from leaking into the next
                            // node.
                            getPropertyMap().clear();
                        }
                    }
                }
            } catch (NoSuchNodeTypeException e) {
               if ( getImportEventListener().importFailure (uuid,
                                                             nodePath,
                                                             ImportEventType.IMPORT_ADD,
                                                             ImportEventResult.NO_SUCH_NODE_TYPE) ) {
                    skipNode();
                } else
                    throw e;
            } catch (javax.jcr.access.AccessDeniedException e) {
                if ( getImportEventListener().importFailure (uuid,
                                                             nodePath,
                                                             ImportEventType.IMPORT_ADD,
                                                             ImportEventResult.ACCESS_DENIED) ) {
                    skipNode();
                } else
                    throw e;
            }
        }
        if ( logger.isEntryExitEnabled() )
            logger.exiting (CmExtendSysViewContentHandler.class.getName(), "createNode");
    }

    /**
     * Determines if deserialization of the current <code>sv:node</code> should be skipped.
     * <P>
     * Normally defers to the <code>AbstractSysViewContentHandler</code> but overrides that behavior in
     * the case of the imported <code>jcr:root</code>, which we don't want to import any values into anyway.
     * @return boolean True if the node should be skipped.
     */
    protected boolean isSkipNode() {
        // While the jcr:root element is being ignored, every value inside it is skipped, whatever
        // the superclass says.
        boolean result = _fIgnoringRootNode ? true : super.isSkipNode();
        if ( logger.isDebugEnabled() )
            logger.debug ("isSkipNode", "", new Boolean (result));
        return result;
    }

    /**
     * Receive notification of the start of an element.
     */
    public void startElement (String namespaceURI, String localName, String qName, Attributes attributes)

    // Parameters
    //  namespaceURI: The Namespace URI, or the empty string if the element has no Namespace URI or if
    //                Namespace processing is not being performed
    //  localName   : The local name (without prefix), or the empty string if Namespace processing
    //                is not being performed
    //  qName       : The qualified name (with prefix), or the empty string if qualified names are not available
    //  attributes  : The attributes attached to the element.
    //                If there are no attributes, it shall be an empty Attributes object
        throws SAXException {

        if ( logger.isEntryExitEnabled() )
            logger.entering (CmExtendSysViewContentHandler.class.getName(), "startElement", new Object[] {namespaceURI, localName, qName, attributes });

        // The first sv:node after an ignored jcr:root ends the skipping, so that node and those
        // after it are imported normally.
        if ( _fIgnoringRootNode && "sv:node".equals (qName) ) {
        	if ( logger.isDebugEnabled())
        		logger.debug ("startElement", "Node start tag, clearing existing properties");
            _fIgnoringRootNode = false;
            // Start over with a new root node
            setSkipNode (false);
            getExistingProperties().clear();
        }

        super.startElement (namespaceURI, localName, qName, attributes);

        if ( logger.isEntryExitEnabled() )
            logger.exiting (CmExtendSysViewContentHandler.class.getName(), "startElement", qName);

    }

    public void endElement (String namespaceURI, String localName, String qName) throws SAXException {
        if ( logger.isEntryExitEnabled() )
            logger.entering (CmExtendSysViewContentHandler.class.getName(), "endElement", new Object[] {namespaceURI, localName, qName, getCurrentNode() });
        HashSet referenceProperties = new HashSet();
        boolean ignore = false;

        if ( "sv:node".equals (qName) ) {

            // Ignored nodes are looked up by path, so other nodes of the same name are imported.
            if (ignoreList.containsKey(getCurrentNode().getPath())) {
               if ( logger.isDebugEnabled() )
                   logger.debug ("endElement", "ignoring save of node", getCurrentNode().getName());
            }
            else {
            	if ( logger.isDebugEnabled())
            		logger.debug("endElement","Setting publishOnDate",new Object[]{getCurrentNode().getNodeType().getName()});
   	            try{
	            	 	// The published-on date is set only on nodes whose type name contains the
	            	 	// ibmpersonalization prefix. Each node end then saves, when saving is
	            	 	// allowed.
	            	 	if (getCurrentNode() != null)
	            	 		if (getCurrentNode().getNodeType().getName().indexOf("ibmpersonalization:") != -1 ) {
			            		getCurrentNode().setProperty("ibmpersonalization:publishedOnDate",this._fStartTime);
			   	            }
   	            }catch (RepositoryException e) {
	            	    logger.throwing (CmExtendSysViewContentHandler.class.getName(), "endElement", e);
	                    throw new SAXException (e);
   	            }
                save();
            }
        } else if ( !isSkipNode() ) {
            if ( "sv:value".equals (qName) ) {
                // Only the first value seen after a jcr:root is dropped, and the flag is then
                // cleared.
                if ( _processingRootNode ) {
                    System.err.println ("endElement skipping root node property " + getCurrentPropName());
                    _processingRootNode = false;
                    return;
                }
                if ( getCurrentNodeType() != null ) {
                    // Handle an existing property name
                    if (ignoreList.containsKey(getCurrentNode().getPath())) {
                        ignore = true;
                        if ( logger.isDebugEnabled() )
                            logger.debug ("endElement", "ignoreProperties Value", getCurrentNode().getName());
                    }
                    else if (getExistingProperties().contains (getCurrentPropName()) ) {
                        if ( getCurrentNode() != null ) {
                            try {
                                // Remove the existing property before the serialized one replaces it
                                if ( logger.isDebugEnabled() )
                                    logger.debug ("endElement", "remove the existing property", getCurrentPropName());
                                getCurrentNode().remove (getCurrentPropName());
                                getExistingProperties().remove (getCurrentPropName());
                            } catch ( RepositoryException e ) {
                                logger.throwing (CmExtendSysViewContentHandler.class.getName(), "endElement", e);
                                throw new SAXException (e);
                            }
                        }
                    }
                    // Reference values may point to nodes that are imported later in the document.
                    // They are collected after the superclass sets them, removed, and set again in
                    // endDocument once every target exists.
                    if  ( getCurrentPropType().equals ("pt:reference") ) {
                        if ( logger.isDebugEnabled() )
                            logger.debug ("endElement", "temporarily clearing " + getCurrentPropName() + " from node " + getCurrentNodeName());
                        referenceProperties.add(getCurrentPropName());
                    }
                }
            } else if ( "sv:property".equals (qName) ) {
                if ( getCurrentNodeType() != null ) {
                    // Properties of ignored nodes are not imported
                    if (ignoreList.containsKey(getCurrentNode().getPath())) {
                        ignore = true;
                        if ( logger.isDebugEnabled() )
                            logger.debug ("endElement", "ignoreProperties Property", getCurrentNode().getName());
                    }
                }
            }
        }

        // For an ignored node, the superclass never sees the value or property end, so nothing is
        // applied to that node.
        if (! ignore) {
            super.endElement(namespaceURI, localName, qName);

            // Reference properties are removed for now and set again in endDocument
            Iterator iter = referenceProperties.iterator();
            while (iter.hasNext()) {
                try {
                    String prop = (String) iter.next();
                    Property jcprop = getCurrentNode().getProperty(prop);
                    Value[] multi = jcprop.getValues();
                    PropertyPair pp = new PropertyPair();
                    pp.property = prop;
                    pp.values = multi;
                    // When the property has no multiple values, the single value is kept instead.
                    // endDocument uses value first and values only when value is null.
                    if (multi == null || multi.length == 0) {
                        pp.value = jcprop.getValue();
                    }
                    
                    if (pp.value != null || pp.values != null) { 
                        // Entries are grouped by the uuid of the owning node, so they still apply
                        // if the node is moved later.
                        ArrayList list = (ArrayList)valueRefs.get(getCurrentNode().getUUID());
                        if (list == null) {
                            list = new ArrayList();
                            valueRefs.put(getCurrentNode().getUUID(), list);
                        }
                        list.add(pp);
                        getCurrentNode().remove(prop);
                    }
                } catch (Exception e) {
                    throw new SAXException(e);
                }
            }
        }
        
        if ( logger.isEntryExitEnabled() )
            logger.exiting (CmExtendSysViewContentHandler.class.getName(), "endElement");
    }

    class PropertyPair {
        String property;
        Value[] values = null;
        Value value = null;
    }

    public void endDocument() throws SAXException {
        if ( logger.isEntryExitEnabled() )
            logger.entering (CmExtendSysViewContentHandler.class.getName(), "endDocument");
        // References are restored only after all nodes of the document exist. Any failure aborts
        // the import as a SAXException.
        if (valueRefs.size() > 0) {
            Set uuids = valueRefs.keySet();
            Iterator iter = uuids.iterator();
            while (iter.hasNext()) {
                try {
                    String uuid = (String) iter.next();
                    Workspace ws = getRootNode().getWorkspace();
                    Node node = ws.getNodeByUuid(uuid);
                    ArrayList propList = (ArrayList)valueRefs.get(uuid);
                    for (int i = 0; i < propList.size(); i++) {
                        PropertyPair pair = (PropertyPair) propList.get(i);
                        if (pair.value != null) {
                        	node.setProperty(pair.property, pair.value);
                        }
                        else {
                        	node.setProperty(pair.property, pair.values);
                        }
                    }
                } catch (Exception e) {
                    throw new SAXException(e);
                }
            }
        }

        if (_fPreserveChildren) {
            if (orphanList.size() > 0) {
                try {
                    Workspace ws = getRootNode().getWorkspace();
                    for (java.util.Iterator keys = orphanList.keySet().iterator(); keys.hasNext(); ) {
                        String path = (String) keys.next();
                        Node extraGuy = ws.getNodeByUuid((String)orphanList.get(path));

                        // Each preserved child goes back under the original path of the node that
                        // replaced its parent. The emptied, moved-aside node is then deleted.
                        for (NodeIterator nodes = extraGuy.getNodes(); nodes.hasNext(); ) {
                            Node node = nodes.nextNode();
                            if ( logger.isDebugEnabled() )
                                logger.debug ("endDocument", "moving nodes " + node.getPath() + " to " + path + "/" + node.getName());
                            ws.move(node.getPath(), path + "/" + node.getName());
                        }
                        getRootNode().remove(extraGuy.getPath());
                    }
                    getRootNode().save();
                } catch (Exception e) {
                    throw new SAXException(e);
                }
            }
        }

        // This final save also covers the restored references when saving is enabled.
        save();
        if ( logger.isEntryExitEnabled() )
            logger.exiting (CmExtendSysViewContentHandler.class.getName(), "endDocument");
    }

    /**
    * Add a node whose path is to be omitted from property handling.
    * @param node - node to be omitted from property manipulation
    */
    protected void ignoreNode(Node node) {
        // Keyed by path, so only this node is ignored and not others of the same name.
        ignoreList.put(node.getPath(), node);
    }

    /**
     * Save the current contents of the transient data manager, if the <code>allowSave</code> property
     * of the content handler is true.
     * @throws SAXException to wrap any repository exceptions
     */
    protected void save () throws SAXException {
        if ( logger.isEntryExitEnabled() )
            logger.entering (CmExtendSysViewContentHandler.class.getName(), "save");
        if ( allowSaveOnCompletion() ) {
            if (logger.isDebugEnabled()) {
                logger.debug ("save", "saving " + getCurrentNode());
                logger.debug ("save", "saving at root", getRootNode().getPath());
            }
            try {
                getRootNode().save();
            } catch ( RepositoryException e ) {
            	// When saving fails, each pending reference target is looked up only to log the
            	// ones that cannot be resolved. The original exception is still rethrown.
            	if (valueRefs.size() > 0) {
            		Set uuids = valueRefs.keySet();
            		Iterator keys = uuids.iterator();
            		while (keys.hasNext()) {
            			String key = (String) keys.next();
            			ArrayList pList = (ArrayList) valueRefs.get(key);
            			for (int i = 0; i < pList.size(); i++) {
            				PropertyPair pair = (PropertyPair) pList.get(i);
            				try {
	            				if (pair.value != null)
	            					getRootNode().getWorkspace().getNodeByUuid(pair.value.getString());
	            				else {
	            					for (int ii = 0; ii < pair.values.length; ii++)
	            						getRootNode().getWorkspace().getNodeByUuid(pair.values[ii].getString());
	            				}
            				}
            				catch (Exception fake) {
                              if (logger.isDebugEnabled()) {
                                 logger.debug("save", "could not resolve property " + pair.property + " of " + key);
                              }
            				}            					
            			}
            		}
            	}
            	logger.debug("save", "can't save node", e);
                throw new SAXException(e);
            }
        }
        if ( logger.isEntryExitEnabled() )
            logger.exiting (CmExtendSysViewContentHandler.class.getName(), "save");
    }

    /**
     * Return the cached list of properties of the current node that already exist, whose
     * values should be replaced upon creation of the serialized property nodes.
     */
    protected Set getExistingProperties() {
        // The set is created lazily and is shared across nodes. createNode and startElement clear
        // it before each node's properties are collected.
        if ( _existingProperties == null )
            _existingProperties = new HashSet();
        return _existingProperties;
    }
    
    /**
     * 
     * @return returns the root path of the node hierarchy, which was setup during deserialization
     */
    public String getRootPath()
    {
    	return _rootPath;
    }
}
