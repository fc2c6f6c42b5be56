/*
 * Checks message lookup through PublishMessages, PublishMessage and a chained AbstractBundle,
 * using English texts. It covers arguments put into a message's places, a message nested as the
 * argument of another, and what comes back for a key that no bundle holds.
 */
package com.ibm.websphere.personalization.publish;

import static org.junit.Assert.assertEquals;

import com.ibm.websphere.personalization.i18n.AbstractBundle;

import java.util.Locale;

import org.junit.Test;

/**
 * Message lookup: arguments, the nested bundle, a missing key.
 */
public class PublishMessagesTest {

    @Test
    public void messagesTakeTheirArguments() {
        PublishMessages messages = new PublishMessages(Locale.ENGLISH);
        assertEquals("The workspace w does not exist.", messages.getString("publish.error.noWorkspace_S", new Object[] { "w" }));
        assertEquals("An unknown error occurred.", messages.getString("publish.error.unknown"));
        // The inner PublishMessage is passed as the outer message's only argument, and the test
        // expects its English text in the outer message's place.
        assertEquals("Unable to send the data to the server: The workspace w does not exist.",
                new PublishMessage("publish.error.task.unableToSendData_S",
                        new Object[] { new PublishMessage("publish.error.noWorkspace_S", new Object[] { "w" }) }).getMessage(Locale.ENGLISH));
    }

    @Test
    public void aMissingKeyFallsBackToTheNestedBundleThenToItsMarker() {
        // No bundle has this name, so the constructor leaves the outer bundle empty and every
        // lookup goes to the nested one.
        AbstractBundle outer = new AbstractBundle(Locale.ENGLISH, "no.such.Bundle");
        outer.setNestedBundle(new AbstractBundle(Locale.ENGLISH, PublishMessages.BUNDLE_NAME));
        assertEquals("The repository r does not exist.", outer.getString("publish.error.noRepository_S", new Object[] { "r" }));
        // The outer bundle's own missing-key text is the bare key, while PublishMessages is
        // expected to mark the key with a leading "!".
        assertEquals("no.such.key", outer.getString("no.such.key"));
        assertEquals("!no.such.key", new PublishMessages(Locale.ENGLISH).getString("no.such.key"));
    }
}
