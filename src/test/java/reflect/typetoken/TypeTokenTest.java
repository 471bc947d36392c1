/*
 * Captures the same nested generic type through this package's TypeToken and through Gson's, and
 * checks that type, raw type, hash, string form and equality all match.
 */
package reflect.typetoken;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

import java.util.List;
import java.util.Map;

/** The captured type is the one Gson's TypeToken captures. */
public class TypeTokenTest {

    @Test
    public void capturesGsonsType() {
        TypeToken<Map<String, List<Integer>>> token = new TypeToken<Map<String, List<Integer>>>() {};
        com.google.gson.reflect.TypeToken<Map<String, List<Integer>>> gson =
                new com.google.gson.reflect.TypeToken<Map<String, List<Integer>>>() {};
        assertEquals(gson.getType(), token.type);
        assertEquals(gson.getRawType(), token.rawType);
        assertEquals(gson.hashCode(), token.hashCode());
        assertEquals(gson.toString(), token.toString());
        // A token built from a Type, not by subclassing, must equal the captured one.
        assertEquals(token, new TypeToken<Object>(gson.getType()));
        // A raw anonymous subclass has no type argument to capture, so its construction is
        // expected to throw IllegalStateException.
        assertThrows(IllegalStateException.class, () -> new TypeToken() {});
    }
}
