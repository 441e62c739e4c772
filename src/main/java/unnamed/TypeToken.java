/*
 * Captures a Java generic type as a value, canonicalised by Gson's type helpers, together with its
 * raw class and a cached hash. Two instances are equal when their canonical types match, whatever
 * subclass created them.
 */
package unnamed;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import com.google.gson.internal.$Gson$Preconditions;
import com.google.gson.internal.$Gson$Types;

public class TypeToken<T> {
    public final Class<? super T> rawType;
    public final Type type;
    final int hashValue;

    protected TypeToken() {
        // An anonymous subclass such as new TypeToken<List<String>>() {} yields List<String> with
        // raw type List. A subclass with no type argument has a plain Class here and is rejected.
        Type superclass = getClass().getGenericSuperclass();
        if (!(superclass instanceof Class)) {
            this.type = $Gson$Types.canonicalize(((ParameterizedType) superclass).getActualTypeArguments()[0]);
            this.rawType = (Class<? super T>) $Gson$Types.getRawType(this.type);
            this.hashValue = this.type.hashCode();
            return;
        }
        throw new RuntimeException("Missing type parameter.");
    }

    public TypeToken(Type type) {
        // A null type is rejected by checkNotNull before it is canonicalised.
        this.type = $Gson$Types.canonicalize($Gson$Preconditions.checkNotNull(type));
        this.rawType = (Class<? super T>) $Gson$Types.getRawType(this.type);
        this.hashValue = this.type.hashCode();
    }

    public final boolean equals(Object o) {
        return (o instanceof TypeToken) && $Gson$Types.equals(this.type, ((TypeToken) o).type);
    }

    public final int hashCode() {
        return this.hashValue;
    }

    public final String toString() {
        return $Gson$Types.typeToString(this.type);
    }

    public static TypeToken<?> of(Type type) {
        return new TypeToken<>(type);
    }
}
