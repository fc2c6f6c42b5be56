/*
 * Checks pznload's command-line parsing for its three operations, import, export and delete. Each
 * operation has its own parser, and resolveSettings turns the arguments into a settings object or
 * throws a UsageException. The tests check every resolved value and its default, the usage text
 * each operation prints, and the exact message or key for each kind of bad command line. Input
 * files are created in a temporary folder because the import parser rejects files that do not
 * exist.
 */
package com.ibm.websphere.personalization.publish.cli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.websphere.personalization.publish.request.DeleteRequestInfoImpl;
import com.ibm.websphere.personalization.publish.request.PublishRequestInfoImpl;
import com.ibm.websphere.personalization.publish.task.DeleteMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.Calendar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * pznload's argument handling: the settings each operation resolves, the usage, the errors.
 */
public class ArgumentParsersTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void importResolvesEverySetting() throws Exception {
        // The files must really exist, because the parser checks each input file.
        File a = folder.newFile("a.xml");
        File b = folder.newFile("b.xml");
        PublishSettings settings = new ArgumentParser(new String[] { "--username", "u", "--password", "p",
                "--serverurl", "http://h:1/wps/pznpublish/pznpublishtarget", "--targetworkspace", "w",
                "--targetrepository", "r", "--targetpath", "x/y", "--deleteall", a.getPath(), b.getPath() })
                .resolveSettings();
        assertEquals("u", settings.getUserName());
        assertEquals("p", settings.getPassword());
        // The import keeps the server URL just as it was given.
        assertEquals("http://h:1/wps/pznpublish/pznpublishtarget", settings.getTargetPublishServletUrl().toString());
        assertEquals(2, settings.getImportFiles().length);
        // The task id "t" and the time are only needed to build the request; the assertions do not
        // depend on them.
        PublishRequestInfoImpl request = settings.getPublishRequestInfo("t", Calendar.getInstance());
        assertEquals("w", request.getTargetWorkspace());
        assertEquals("r", request.getTargetRepository());
        assertEquals(DeleteMode.DELETE_ALL, request.getDeleteMode());
        // The parser adds the leading slash, so targetpath x/y becomes /x/y.
        assertEquals("/x/y", settings.getPublishTaskInfo().getPublishTargetPath());
    }

    @Test
    public void importDefaultsToTheLocalServerAndRoot() throws Exception {
        File a = folder.newFile("a.xml");
        // An empty password counts as given; only a missing --password option is an error.
        PublishSettings settings = new ArgumentParser(new String[] { "--username", "u", "--password", "", a.getPath() })
                .resolveSettings();
        // With no --serverurl, the settings use the local server's publish servlet URL.
        assertEquals("http://localhost:10039/wps/pznpublish/pznpublishtarget", settings.getTargetPublishServletUrl().toString());
        PublishRequestInfoImpl request = settings.getPublishRequestInfo("t", Calendar.getInstance());
        // A workspace or repository that is not given stays null in the request instead of getting
        // a default name.
        assertNull(request.getTargetWorkspace());
        assertNull(request.getTargetRepository());
        assertEquals(DeleteMode.NO_DELETE, request.getDeleteMode());
        // With no --targetpath, the import goes under the root "/".
        assertEquals("/", settings.getPublishTaskInfo().getPublishTargetPath());
    }

    @Test
    public void exportResolvesEverySetting() throws Exception {
        // The output file is not created first; an export file does not have to exist yet.
        File out = new File(folder.getRoot(), "out.nodes");
        ExportSettings settings = new ArgumentParserExport(new String[] { "--export", "--username", "u", "--password", "p",
                "--serverurl", "http://h:1/wps/pznpublish/pznpublishtarget", "--targetpath", "rules/welcome",
                "--targetworkspace", "w", "--targetrepository", "r", "--out", out.getPath() }).resolveSettings();
        assertEquals("http://h:1/wps/pznauthor", settings.getTargetPublishServletUrl().toString());
        assertEquals("/rules/welcome", settings.getTargetPath());
        assertEquals("w", settings.getTargetWorkspace());
        assertEquals("r", settings.getTargetRepository());
        // Both sides are compared as absolute files, so a relative path stored by the parser still
        // matches.
        assertEquals(out.getAbsoluteFile(), settings.getExportFile().getAbsoluteFile());
    }

    @Test
    public void deleteResolvesEverySetting() throws Exception {
        // --force sets forced deletion. No --serverurl is given here, so the delete falls back to
        // the local default URL.
        DeleteSettings settings = new ArgumentParserDelete(new String[] { "--delete", "--force", "--username", "u",
                "--password", "p", "--targetpath", "/rules/welcome", "--targetworkspace", "w",
                "--targetrepository", "r" }).resolveSettings();
        assertTrue(settings.isForceDelete());
        assertEquals("http://localhost:10039/wps/pznpublish/pznpublishtarget", settings.getTargetPublishServletUrl().toString());
        DeleteRequestInfoImpl request = settings.getDeleteRequestInfo("t", Calendar.getInstance());
        // A target path that already starts with a slash is kept as it is.
        assertEquals("/rules/welcome", request.getTargetPath());
        assertEquals("w", request.getTargetWorkspace());
        assertEquals("r", request.getTargetRepository());
    }

    @Test
    public void usageOfEachOperationHasRealTexts() {
        // A null operation prints the usage of the import (load) operation.
        String load = usage(null);
        assertTrue(load, load.contains("The path to import the files under."));
        assertTrue(usage("export").contains("The file to write the export to."));
        assertTrue(usage("delete").contains("Deletes without asking for confirmation."));
        // None of the three usage texts may contain an exclamation mark.
        assertFalse(load + usage("export") + usage("delete"), (load + usage("export") + usage("delete")).contains("!"));
    }

    private static String usage(String operation) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A UsageException made with no arguments is used here only to print the usage of the
        // given operation.
        new UsageException().printUsage(new PrintStream(out), operation);
        return out.toString();
    }

    @Test
    public void parsersRejectBadCommandLines() throws Exception {
        // The file exists, so each command line below fails only for the reason it tests.
        String file = folder.newFile("a.xml").getPath();
        assertUsageError("The option --user is not known.", "--user", "u", "--password", "p", file);
        assertUsageError("No user name is given (--username).", "--password", "p", file);
        assertUsageError("No password is given (--password).", "--username", "u", file);
        assertUsageError("The option --username is given more than once.", "--username", "u", "--username", "v", "--password", "p", file);
        // Options after the first file name are refused, even when each one is valid on its own.
        assertUsageError("The list of files must come after all options.", "--username", "u", file, "--password", "p");
        // The missing file is named as it was given, here a relative name.
        assertUsageError("The input file nosuch.xml does not exist or is no file.", "--username", "u", "--password", "p", "nosuch.xml");
        assertUsageError("No input files are given.", "--username", "u", "--password", "p");
        try {
            // The export parser accepts only a server URL that ends in the publish servlet; the
            // pznauthor URL itself is refused.
            new ArgumentParserExport(new String[] { "--export", "--username", "u", "--password", "p", "--serverurl",
                    "http://h:1/wps/pznauthor" }).resolveSettings();
            fail("an export URL must end in the publish servlet");
        } catch (UsageException e) {
            assertEquals("The server URL http://h:1/wps/pznauthor is not valid.", e.getMessage());
        }
        try {
            new ArgumentParserDelete(new String[] { "--delete", "--username", "u", "--password", "p" }).resolveSettings();
            fail("a delete needs a target path");
        } catch (UsageException e) {
            // The delete error is checked by its error key, not by its message text.
            assertEquals("publish.pzndelete.error.noTargetPath", e.getErrorKey());
        }
    }

    /**
     * Runs the import parser and expects a UsageException whose message is exactly the given text.
     * If the parse succeeds, the test fails with that text.
     */
    private static void assertUsageError(String message, String... arguments) {
        try {
            new ArgumentParser(arguments).resolveSettings();
            fail(message);
        } catch (UsageException e) {
            assertEquals(message, e.getMessage());
        }
    }
}
