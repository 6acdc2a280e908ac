/*
 * Checks Registration.Request and Registration.Response as plain objects, with no activity or
 * server: which field a request names as invalid, and what error text and success flag a parsed
 * JSON response gives.
 */
package fenlerex.thi.io.jobs.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import org.junit.Test;

import fenlerex.thi.io.network.api.authentication.model.Registration;

/** The registration request's checks and error text, which the sign-up screen rests on. */
public class SessionInputRulesTest {

    @Test public void aRegistrationNamesItsFirstMissingOrMalformedField() {
        // With the last name missing and a two-letter password, lastname is named first; once it
        // is set, password is named, and three letters are accepted.
        Registration.Request request = new Registration.Request(-1).firstName("Rae").email("rae@example.com").password("ab");
        assertEquals("lastname", request.getInvalidParam());
        request.lastName("Stone");
        assertEquals("password", request.getInvalidParam());
        request.password("abc");
        assertNull(request.getInvalidParam());
    }

    @Test public void aRefusedRegistrationShowsTheFirstSentenceOfTheFirstError() {
        Gson gson = new Gson();
        // Only the first error is used, with a period added: "Unknown access code" becomes
        // "Unknown access code.".
        assertEquals("Unknown access code.", gson.fromJson("{\"result\":\"failure\",\"errors\":[\"Unknown access code\","
                + "\"Second. Third.\"]}", Registration.Response.class).getErrorMessage());
        Registration.Response success = gson.fromJson("{\"result\":\"success\"}", Registration.Response.class);
        assertTrue(success.isSuccess());
        assertEquals("", success.getErrorMessage());
        // A response with no result field is not a success, even though it carries an error.
        assertFalse("no result is no success", gson.fromJson("{\"errors\":[\"Try later\"]}", Registration.Response.class).isSuccess());
    }
}
