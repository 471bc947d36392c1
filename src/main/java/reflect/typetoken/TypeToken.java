/*
 * Captures a full generic type at runtime, either from the type argument of an anonymous direct
 * subclass or from a given Type. It stores the canonical form together with its raw class and a
 * cached hash, and equality and hashing both go by the canonical type.
 */
package reflect.typetoken;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Objects;

import com.google.gson.internal.$Gson$Types;

public class TypeToken<T> {

  /**
   * For new TypeToken<List<String>>() {}, the generic superclass is TypeToken<List<String>>, so
   * type becomes List<String> and rawType List. A raw subclass, or a subclass of a subclass, has
   * no usable argument and throws.
   */
  public TypeToken() {
    Type superclass = getClass().getGenericSuperclass();
    if (superclass instanceof ParameterizedType) {
      ParameterizedType parameterized = (ParameterizedType) superclass;
      if (parameterized.getRawType() == TypeToken.class) {
        this.type = $Gson$Types.canonicalize(parameterized.getActualTypeArguments()[0]);
        this.rawType = (Class<? super T>) $Gson$Types.getRawType(type);
        this.hash = type.hashCode();
        return;
      }
    } else if (superclass == TypeToken.class) {
      throw new IllegalStateException("TypeToken must be created with a type argument: new TypeToken<...>() {}; "
              + "When using code shrinkers (ProGuard, R8, ...) make sure that generic signatures are preserved.");
    }
    throw new IllegalStateException("Must only create direct subclasses of TypeToken");
  }

  public TypeToken(Type type) {
    Objects.requireNonNull(type);
    this.type = $Gson$Types.canonicalize(type);
    this.rawType = (Class<? super T>) $Gson$Types.getRawType(this.type);
    this.hash = this.type.hashCode();
  }

  public final Class<? super T> rawType;
  public final Type type;
  /**
   * Computed once from the canonical type, so it agrees with equals, which compares canonical
   * types.
   */
  public final int hash;

  @Override
  public final boolean equals(Object o) {
    return o instanceof TypeToken &&
            $Gson$Types.equals(type, ((TypeToken<?>) o).type);
  }

  @Override
  public final int hashCode() {
    return hash;
  }

  @Override
  public final String toString() {
    return $Gson$Types.typeToString(type);
  }
}
