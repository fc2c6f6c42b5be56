package com.ibm.websphere.personalization.publish.task.content;

import com.ibm.icm.jcr.serialization.event.ImportEventListener;
import com.ibm.icm.jcr.serialization.event.ImportEventResult;
import com.ibm.icm.jcr.serialization.event.ImportEventType;
import com.ibm.websphere.personalization.log.LogFactory;
import com.ibm.websphere.personalization.log.Logger;
import com.ibm.websphere.personalization.servlet.xml.AbstractParser;
import com.ibm.websphere.personalization.servlet.xml.XmlObjectFactory;
import com.ibm.websphere.personalization.util.PathUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;

import javax.jcr.Node;
import javax.jcr.RepositoryException;
import javax.jcr.Workspace;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.SAXParseException;

/**
 * Parses imported content and forwards the SAX events to a CmExtendSysViewContentHandler.
 */
public class CmImportContentHandler extends AbstractParser {

	/**
	 * Copyright Notice
	 */
	private static final String COPYRIGHT = 
		"Licensed Materials - Property of IBM, 5724-E76 and 5724-E77, (C) "
			+ "Copyright IBM Corp. 2001, 2004 - All Rights reserved. US Government "
			+ "Users Restricted Rights - Use, duplication or disclosure restricted "
			+ "by GSA ADP Schedule Contract with IBM Corp.";

    private static final Logger log = LogFactory.getLog(CmImportContentHandler.class);

	private Node _parentNode;

	private boolean _fAllowRootImport;

	private boolean _fSaveOnCompletion;

	private boolean _fRemoveFirstNode;

	private boolean _fMergeProperties;

	private boolean _fPreserveChildren;

	private Calendar _fStartTime;

	private CmExtendSysViewContentHandler _contentHandler;

	private ImportEventListener _listener;

	/**
	 * Constructor.
	 * @param objectFactory Current XML object factory.
	 * @param publishTestTime The publish start time handed to the content handler.
	 */
	public CmImportContentHandler(XmlObjectFactory objectFactory, Calendar publishTestTime) {
		super(objectFactory);
		// Defaults: root import allowed, no save, first node kept, properties not merged, children
		// preserved. Setters change these only for later parse calls.
		this._fAllowRootImport = true;
		this._fSaveOnCompletion = false;
		this._fRemoveFirstNode = false;
		this._fMergeProperties = false;
		this._fPreserveChildren = true;
		this._fStartTime = null;
		this._fStartTime = publishTestTime;
	}

    /**
     * Sets the preserve-children flag passed on to the content handler.
     * @param flag Value of the preserve-children flag.
     */
    public void setPreserveChildren(boolean flag) {
    	this._fPreserveChildren = flag;
    }

	/**
	 * Instruct the system to attempt to import the root node.
	 * @param allowRootImport Boolean indicating whether or not to allow root node import.
	 */
	public void setAllowRootImport(boolean allowRootImport) {
		this._fAllowRootImport = allowRootImport;
	}

	/**
	 * Instruct the system to save() the session when finished importing the document.
	 * @param saveOnCompletion Boolean whether or not to save() the session on completion.
	 */
	public void setSaveOnCompletion(boolean saveOnCompletion) {
		this._fSaveOnCompletion = saveOnCompletion;
	}

	/**
	 * @param removeFirstNode Boolean whether or not to remove the root parent node of an import.
	 */
	public void setRemoveFirstNode(boolean removeFirstNode) {
		String methodName = "setRemoveFirstNode";

		if (log.isDebugEnabled()) {
		    log.debug(methodName, "should we remove the parent node if it exists", new Boolean(removeFirstNode));
        }
		this._fRemoveFirstNode = removeFirstNode;
	}

	public void setMergeProperties(boolean mergeProperties) {
		String methodName = "setMergeProperties";

		if (log.isDebugEnabled()) {
		    log.debug(methodName, "should properties be merged with existing properties", Boolean.valueOf(mergeProperties));
        }
		this._fMergeProperties = mergeProperties;
	}

	/**
	 * Parses the stream and imports its content below the given parent path.
	 * @param stream Input containing the content to import.
	 * @param parentPath Path of the node to import under.
	 * @param systemName Name handed to the content handler.
	 * @param workspace Workspace to import into.
	 * @throws SAXParseException
	 * @throws SAXNotSupportedException
	 * @throws SAXNotRecognizedException
	 * @throws SAXException
	 * @throws ParserConfigurationException
	 * @throws IOException
	 * @throws RepositoryException
	 */
	public void parse(InputStream stream, String parentPath, String systemName, Workspace workspace)
			throws SAXParseException, SAXNotSupportedException, SAXNotRecognizedException, SAXException,
			ParserConfigurationException, IOException, RepositoryException {

		String methodName = "parse";
		if (log.isEntryExitEnabled()) {
			log.entering(CmImportContentHandler.class.getName(), methodName, new Object[] {stream,
					parentPath, systemName, workspace});
		}
		if (stream != null) {
			InputSource source = new InputSource(stream);
			// The fixed system id lets the parser and its error messages identify this input.
			source.setSystemId("jcrcontentimport/pzn/publish");
			// A new listener and content handler are built on every parse call. The flags are
			// copied into the handler at that moment, so setters called during a parse do not
			// affect it.
			_listener = new ImportEventListener() {

				public boolean importFailure(String uri,
						String localName,
						ImportEventType importEventType,
						ImportEventResult importEventResult) {
					String methodName = "importFailure";

					if (log.isEntryExitEnabled()) {
						log.entering(CmImportContentHandler.class.getName(), methodName, new Object[] {uri, localName, importEventType, importEventResult});
					}
					// Only missing node types and access denial are logged as errors; other
					// failure results pass through silently.
					if (ImportEventResult.NO_SUCH_NODE_TYPE == importEventResult) {
						log.debug("parse", "The node type of the node at path does not exist in this repository", localName);
						log.error(CmImportContentHandler.class.getName(), "parse",
								"The node type of an imported node does not exist in this repository",
								null);
					} else if (ImportEventResult.ACCESS_DENIED == importEventResult) {
						log.debug("parse", "Permission to alter this node has been granted", localName);
						log.error(CmImportContentHandler.class.getName(), "parse",
								"You do not have permission to import this item into this location",
								null);
					}

					if (log.isEntryExitEnabled()) {
						log.exiting(CmImportContentHandler.class.getName(), methodName);
					}
					// Always returns true, whatever the failure result.
					return true;
				}

				public void importSuccess(String uri, String localName,
						ImportEventType importEventType,
						ImportEventResult importEventResult) {
					String methodName = "importSuccess";
					if (log.isEntryExitEnabled()) {
						log.entering(CmImportContentHandler.class.getName(), methodName, new Object[]
						        {uri, localName, importEventType, importEventResult});
					}
					if (log.isDebugEnabled()) {
					    log.debug("parse", "Successfully imported node at", localName);
					}
					if (log.isEntryExitEnabled()) {
						log.exiting(CmImportContentHandler.class.getName(), methodName);
					}
				}
			};
			// The parent path is made absolute before lookup, so both relative and absolute forms
			// are accepted.
			this._parentNode = workspace.getNodeByAbsPath(PathUtil.getAbsPath(parentPath));
			this._contentHandler = new CmExtendSysViewContentHandler(_parentNode,
					systemName, _listener, _fStartTime);
			_contentHandler.setAllowRootNodeImport(_fAllowRootImport);
			_contentHandler.setSaveOnCompletion(_fSaveOnCompletion);
			_contentHandler.setMergeProperties(_fMergeProperties);
			_contentHandler.setRemoveFirstNode(_fRemoveFirstNode);
			_contentHandler.setPreserveChildren(_fPreserveChildren);
			// Acquired after the parent lookup, which may throw, so the release below always
			// follows it.
			SAXParserFactory factory = acquireXMLParsing();
			if (factory == null) {
				getObjectFactory().error("response.parser.noXmlParserFactory", null, null, null);
			}
			try {
				// Namespace awareness is needed because uri and localName are forwarded unchanged
				// to the content handler.
				factory.setNamespaceAware(true);
				factory.setFeature("http://xml.org/sax/features/string-interning", true);
				// Do not resolve external entities from imported documents
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				factory.setValidating(false);
				if (log.isDebugEnabled()) {
				    log.debug(methodName, "beginning parse");
				}
				factory.newSAXParser().parse(source, this);
				if (log.isDebugEnabled()) {
				    log.debug(methodName, "finished parse");
				}
			} finally {
				// The release runs in finally, so every acquire is paired with a release even when
				// parsing throws.
				releaseXMLParsing();
			}
		} else {
			getObjectFactory().error("response.parser.noInput", null, null, null);
		}
		if (log.isEntryExitEnabled()) {
			log.exiting(CmImportContentHandler.class.getName(), methodName);
		}
    }

	/**
	 * All SAX callbacks go to the handler built in the most recent parse call, so they work only
	 * once parse has set it up.
	 */
	public void characters(char[] chars, int start, int length) throws SAXException {

		this._contentHandler.characters(chars, start, length);

    }

	public void endDocument() throws SAXException {

		this._contentHandler.endDocument();

    }

	public void endElement(String uri, String localName, String qName) throws SAXException {

		this._contentHandler.endElement(uri, localName, qName);

    }

	public void endPrefixMapping(String prefix) throws SAXException {

		this._contentHandler.endPrefixMapping(prefix);

    }

	public void ignorableWhitespace(char[] chars, int start, int length)
			throws SAXException {

		this._contentHandler.ignorableWhitespace(chars, start, length);

    }

	public void processingInstruction(String target, String data)
			throws SAXException {

		this._contentHandler.processingInstruction(target, data);

    }

	public void setDocumentLocator(Locator locator) {

		this._contentHandler.setDocumentLocator(locator);

    }

	public void skippedEntity(String name) throws SAXException {

		this._contentHandler.skippedEntity(name);

    }

	public void startDocument() throws SAXException {

		this._contentHandler.startDocument();

    }

	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {

		this._contentHandler.startElement(uri, localName, qName, attributes);

    }

	public void startPrefixMapping(String prefix, String uri) throws SAXException {

		this._contentHandler.startPrefixMapping(prefix, uri);

    }

    /**
     * Returns the root content path that was imported.
     * @return path of the root node imported.
     */
    public String getRootPath() {
        // Returns the root path from the content handler of the most recent parse call.
        return this._contentHandler.getRootPath();
    }
}
