package lang;

import java.util.List;

import kotlin.jvm.internal.TypeIntrinsics;

/**
 * Kotlin's checked casts, for Java code that reads Kotlin collections.
 */
public final class Casts {

    private Casts() {
    }

    public static List asMutableList(Object value) {
        return TypeIntrinsics.asMutableList(value);
    }
}
