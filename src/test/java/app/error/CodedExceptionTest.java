/*
 * Checks that CodedException keeps its numeric code and cause, and that StringListCallback passes
 * its list through.
 */
package app.error;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import app.listener.StringListCallback;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class CodedExceptionTest {

    @Test
    public void codedExceptionAndStringListCallbackCarryTheirValues() {
        Throwable cause = new java.io.IOException("timeout");
        CodedException e = new CodedException(504, cause);
        assertEquals(504, e.getCode());
        assertSame(cause, e.getCause());
        List<String> received = new ArrayList<>();
        // The method reference fits onResult, so each call appends the given list to received.
        StringListCallback callback = received::addAll;
        callback.onResult(List.of("a", "b"));
        assertEquals(List.of("a", "b"), received);
    }
}
