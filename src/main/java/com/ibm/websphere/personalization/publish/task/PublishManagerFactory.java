package com.ibm.websphere.personalization.publish.task;

/**
 * <p>
 * PublishManagerFactory is a factory which is used by component clients to obtain the
 * Publish Manager singleton at the server.
 * </p>
 * 
 */
public class PublishManagerFactory
{
	static private final String COPYRIGHT =
		"Licensed Materials - Property of Example Vendor, 5724-E76 and 5724-E77, "+
		"(C) Copyright Example Vendor Corp. 2001, 2004 - All Rights reserved. "+
		"US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA "+
		"ADP Schedule Contract with Example Vendor Corp.";
		
	/**
	 * The manager is created once when the class is loaded, so every caller shares the same
	 * instance and it is never null afterwards.
	 */
	static private IPublishManager s_manager = null;

	/**
	 * Create the Publish Manager singleton.
	 */
	static
	{
		// If the PublishManagerImpl constructor throws, class initialization fails and every later
		// use of this factory fails as well.
		s_manager = new PublishManagerImpl();
	}
	
	/**
	 * Hide the constructor to force clients to go through this class' factory methods.
	 */
	protected PublishManagerFactory()
	{
	}

	/**
	 * Returns an instance of an object which represents the currently-active
	 * Publish Manager at the server.
	 *
	 * <P>This is a singleton object, so you will get the same instance of this 
	 * object every time you call this method.
	 *
	 * @return the currently-active Publish Manager
	 */
	public static IPublishManager getPublishManager()
	{
		return s_manager;
	}
}
