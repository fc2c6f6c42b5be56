package com.ibm.websphere.personalization.publish.cli;

import com.ibm.websphere.personalization.PersonalizationException;
import com.ibm.websphere.personalization.publish.PublishMessages;

import java.io.PrintStream;
import java.util.Locale;

/**
 * Thrown on any errors obtaining parameters for commandline importer.
 */
public class UsageException extends PersonalizationException
{
/**
	 * Default constructor
	 */
	public UsageException()
	{
		// The cast picks the String overload over the other single-argument constructors.
		super((String)null);
	}

	/**
	 * Constructor creating a UsageException with the
	 * specified detail message.
	 *
	 * @param msg
	 * detail message
	 */
	public UsageException(String msg)
	{
		super(msg);
	}

	/**
	 * Constructor creating a UsageException with the
	 * specifed message id and detailed message.
	 *
	 * @param msgId
	 * message id
	 * @param msg
	 * detailed message
	 */
	public UsageException(int msgId, String msg)
	{
		super(msgId, msg);
	}

	/**
	 * Constructor creating a UsageException with the
	 * specifed message id and message
	 * arguments.
	 *
	 * @param msgId
	 * message id
	 * @param msgArgs
	 * message arguments
	 */
	public UsageException(String msgId, String[] msgArgs)
	{
		super(msgId, msgArgs);
	}

	/**
	 * Constructor creating a UsageException with the
	 * specifed message id, message
	 * arguments, and the exception which caused this
	 * exception to be thrown.
	 *
	 * @param msgId
	 * message id
	 * @param msgArgs
	 * message arguments
	 * @param nestedEx
	 * the nested exception which triggered this exception
	 * to be thrown
	 */
	public UsageException(String msgId, String[] msgArgs, Throwable nestedEx)
	{
		super(msgId, msgArgs, nestedEx);
	}

	/**
	 * Constructor creating a Exception with the
	 * specifed message id, message and message
	 * arguments.
	 *
	 * @param msgId
	 * message id
	 * @param msg
	 * detailed message
	 * @param msgArgs
	 * message arguments
	 */
	public UsageException(int msgId, String msg, String[] msgArgs)
	{
		super(msgId, msg, msgArgs);
	}

	/**
	 * Constructor creating a Exception with the
	 * specifed message id,
	 * and the exception which caused this
	 * exception to be thrown.
	 *
	 * @param msgId
	 * message id
	 * @param nestedEx
	 * the nested exception which triggered this exception
	 * to be thrown
	 */
	public UsageException(String msgId, Throwable nestedEx)
	{
		// The detail message is passed as null, so the message comes only from the id.
		super(msgId, null, nestedEx);
	}

	/**
	 * Constructor creating a UsageException with the specified
	 * nested exception (which caused this exception to be thrown).
	 *
	 * @param nestedEx
	 * the nested exception which triggered this exception
	 * to be thrown
	 */
	public UsageException(Throwable nestedEx)
	{
		super(nestedEx);
	}

	/**
	 * Returns count spaces; zero or a negative count gives an empty string.
	 */
	protected String padLeft(int count)
	{
		StringBuffer  sb = new StringBuffer("");
		for ( int i = 0; i < count; i++ )
		{
			sb.append(" ");
		}
		return sb.toString();
	}
	/**
	 * Reformat text so that its width is never greater than width
	 */
	protected String prettyPrint(String input, int leftOffset, int width)
	{
		String outPut = "";
		outPut += padLeft(leftOffset);
		int lineWidth = width - leftOffset;
		String restOfString = input;
		if ( restOfString == null || restOfString.length() == 0 )
		{
			return "";
		}
	
		while ( restOfString.length() > lineWidth )
		{
			String remainder = restOfString.substring(0, lineWidth);
			// A line breaks at the last space within the line width; the space is dropped.
			int spaceIndex = remainder.lastIndexOf(" ");

			// If the line has no space, the text is cut hard at the line width.
			if ( spaceIndex < 0 ) // none found	
			{
				outPut += remainder;
				outPut += "\n";
				outPut += padLeft(leftOffset);
				
				restOfString = restOfString.substring(lineWidth);
			}
			else // found space
			{
				remainder = restOfString.substring(0, spaceIndex);
				outPut += remainder;
				outPut += "\n";
				outPut += padLeft(leftOffset);

				restOfString = restOfString.substring(spaceIndex + 1);
			}
		}
		
		outPut += restOfString;
		return outPut;
	
	}
	/**
	 * Print out the fully detailed instructions for this commandline
	 * tool
	 */
   protected void printInstructions(PrintStream stream, boolean brief, String command)
   {
   
   	PublishMessages pbm = new PublishMessages(Locale.getDefault());
   	// Brief mode shows only the syntax; printUsage asks for it when an error key is present, so
   	// the error is not buried in full help.
   	if ( brief )
   	{
   		stream.println("  " + pbm.getString("publish.pznload.usage.message"));
		stream.println("  " + pbm.getString("publish.pznload.usage.line"));
        stream.println("      pznload --targetpath <path> --username <username> --password <password>");
 	    stream.println("            [--serverurl <url>] [--deleteall]");
 	    stream.println("            [--export] [--out <full path of output file>]");
 	    stream.println("            [--delete] [--force]");
 	    stream.println("            [--targetrepository <repositoryName>] [--targetworkspace <workspaceName>]");
        stream.println("            < file 1> < file 2> < file 3> <...>");      
   	}   	
   	else
   	{
	    //if Brief not requested, print the entire help
	    stream.println(pbm.getString("publish.pznload.help.descriptionHdr"));
	    stream.println(prettyPrint(pbm.getString("publish.pznload.help.description"), 2, 80));
	    stream.println(""); 
	    
		stream.println("  " + pbm.getString("publish.pznload.usage.line")); 
        stream.println("      pznload --targetpath <path> --username <username> --password <password>");
        stream.println("            [--serverurl <url>] [--deleteall]");
        stream.println("            [--export] [--out <full path of output file>]");
        stream.println("            [--delete] [--force]");
 	    stream.println("            [--targetrepository <repositoryName>] [--targetworkspace <workspaceName>]");
        stream.println("            < file 1> < file 2> < file 3> <...>");      
        stream.println(prettyPrint(pbm.getString("publish.pznload.help.usageHelp"), 5, 80)); 
        stream.println(""); 

		// Required parameters
		stream.println("  " + pbm.getString("publish.pznload.help.reqParm"));
		// A null or empty command means pznload; "export" and "delete" pick other texts; any other
		// command prints no target path entry.
		if ( command == null || command.length() == 0 )
		{
			// target path as it applies to pznload
			stream.println("     --targetpath <path>:");
			stream.println(prettyPrint(pbm.getString("publish.pznload.help.targetPath"), 9, 80));
		}
		else if ( command.equalsIgnoreCase("export") )
		{
			// target path as it applies to pznexport
			stream.println("     --targetpath <path>:");
			stream.println(prettyPrint(pbm.getString("publish.pznexport.help.sourcePath"), 9, 80));
		}
		else if ( command.equalsIgnoreCase("delete") )
		{
			stream.println("     --targetpath <path>:");
			stream.println(prettyPrint(pbm.getString("publish.pzndelete.help.sourcePath"), 9, 80));
		}
		stream.println("     --username <userName>:");
		stream.println(prettyPrint(pbm.getString("publish.pznload.help.username"), 9, 80));
		stream.println("     --password <password>:");
		stream.println(prettyPrint(pbm.getString("publish.pznload.help.password"), 9, 80));
				
		stream.println("");
		
		// Optional parameters
		stream.println("  " + pbm.getString("publish.pznload.help.optParm"));
		if ( command == null || command.length() == 0 )
		{
			// optional parameters that apply to pznload
			stream.println("     --serverurl <url>:");
			stream.println(prettyPrint(pbm.getString("publish.pznload.help.serverUrl"), 9, 80));
			stream.println("     --delete:");
			stream.println(prettyPrint(pbm.getString("publish.pznload.help.delete"), 9, 80));
			stream.println("     --force:");
			stream.println(prettyPrint(pbm.getString("publish.pznload.help.force"), 9, 80));
			stream.println("     --deleteall:");
			stream.println(prettyPrint(pbm.getString("publish.pznload.help.deleteAll"), 9, 80));
			stream.println("     --targetworkspace <workspaceName>:");
			stream.println(prettyPrint(pbm.getString("publish.pznload.help.targetWorkspace"), 9, 80));
			stream.println("     --targetrepository <repository>:");
			stream.println(prettyPrint(pbm.getString("publish.pznload.help.targetRepository"), 9, 80));
		}
		else if ( command.equalsIgnoreCase("export") )
		{
			// optional parameters that apply to pznexport
			stream.println("     --serverurl <url>:");
			stream.println(prettyPrint(pbm.getString("publish.pznexport.help.serverUrl"), 9, 80));
			stream.println("     --export:");
			stream.println(prettyPrint(pbm.getString("publish.pznexport.help.export"), 9, 80));
			stream.println("     --out <full path of output file>:");
			stream.println(prettyPrint(pbm.getString("publish.pznexport.help.exportFile"), 9, 80));
			stream.println("     --targetworkspace <workspaceName>:");
			stream.println(prettyPrint(pbm.getString("publish.pznexport.help.targetWorkspace"), 9, 80));
			stream.println("     --targetrepository <repository>:");
			stream.println(prettyPrint(pbm.getString("publish.pznexport.help.targetRepository"), 9, 80));		
		}
		else if ( command.equalsIgnoreCase("delete") )
		{
			stream.println("     --serverurl <url>:");
			stream.println(prettyPrint(pbm.getString("publish.pznload.help.serverUrl"), 9, 80));
			stream.println("     --delete:");
			stream.println(prettyPrint(pbm.getString("publish.pzndelete.help.delete"), 9, 80));
			stream.println("     --force:");
			stream.println(prettyPrint(pbm.getString("publish.pzndelete.help.force"), 9, 80));
			stream.println("     --targetworkspace <workspaceName>:");
			stream.println(prettyPrint(pbm.getString("publish.pzndelete.help.targetWorkspace"), 9, 80));
			stream.println("     --targetrepository <repository>:");
			stream.println(prettyPrint(pbm.getString("publish.pzndelete.help.targetRepository"), 9, 80));		
		}
   	}
        stream.println(""); 
   }
   protected void printCopyright(PrintStream stream)
   {
   	  final String COPYRIGHT = "Personalization Commandline Publish: Copyright IBM Corporation 2004";
      stream.println(COPYRIGHT);
      stream.println("");
   }
   protected void printMessage(PrintStream stream)
   {
   	PublishMessages pbm = new PublishMessages(Locale.getDefault());
   	// Nothing is printed when no error key is set.
   	if ( getErrorKey() != null )
   	{
   		String msg = pbm.getString(getErrorKey(), getMessageArgs());
   		// A key with no usable text gets a generic line and the stack trace instead.
   		if ( msg == null || msg.trim().length() <= 0 )
   		{
   			// if we dont have a message for error, we dont
   			// know what happened. Print out stack trace
   			stream.println("  " + pbm.getString("publish.error.unknown"));
   			printStackTrace(stream);
   		}
   		else
   		{
            stream.println("  " + msg);
   		}
   	}
   }
   /**
    * Print out usage for this commandline tool
    */
   public void printUsage(PrintStream ps)
   {
   	   printCopyright(ps);
   	   printInstructions(ps, (getErrorKey() != null), null);
   	   printMessage(ps);
   }

   public void printUsage(PrintStream ps, String command)
   {
   	   printCopyright(ps);
   	   printInstructions(ps,(getErrorKey() != null), command);
   	   printMessage(ps);
   }
   
   public String getMessage()
   {
   	    // attempt to render if possible
   	    try
   	    {
  	        // Any runtime failure while rendering falls back to the superclass message.
  	        PublishMessages pbm = new PublishMessages(Locale.getDefault());
  	        if ( getErrorKey() != null )
  	        {
  	        	return pbm.getString(getErrorKey(), getMessageArgs());
  	        }
   	    }
   	    catch ( RuntimeException re )
   	    {
   	    }

   	    return super.getMessage();   	   
   }
}
