package app.util;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

/** The identity function hands back what it is given. */
public class IdentityFunctionsTest {
    @Test
    public void identityReturnsItsArgument() {
        Object value = new Object();
        assertSame(value, IdentityFunctions.identity().apply(value));
        assertNull(IdentityFunctions.<String>identity().apply(null));
    }
}
