package typetoken;

import com.google.gson.internal.$Gson$Types;
import com.google.gson.internal.$Gson$Preconditions;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Equality and hash depend only on the captured Type, so two tokens for the same type are equal
 * however they were built.
 */
public class TypeToken<T>
{
	final Type type;
	final Class<? super T> rawType;
	final int hash;

	/**
	 * Only an anonymous subclass can call this. new TypeToken<List<String>>(){} captures
	 * List<String> from its generic superclass.
	 */
	protected TypeToken()
	{
		this.type = getSuperclassTypeParameter(getClass());
		this.rawType = (Class<? super T>) $Gson$Types.getRawType(type);
		this.hash = type.hashCode();
	}

	public static <T> TypeToken<T> ofClass(Class<T> type) {
		return new TypeToken<T>(type);
	}

	/**
	 * Returns an type literal for the given {@code type}.
	 */
	public static TypeToken<?> ofType(Type type) {
		return new TypeToken<>(type);
	}

	/**
	 * Returns the type from the super class's type parameter.
	 */
	static Type getSuperclassTypeParameter(Class<?> subclass)
	{
		Type superclass = subclass.getGenericSuperclass();
		if (superclass instanceof Class)
		{
			// Thrown when the subclass extends raw TypeToken, so there is no type argument to
			// read.
			throw new RuntimeException("Missing type parameter.");
		}
		ParameterizedType parameterized = (ParameterizedType) superclass;
		return $Gson$Types.canonicalize(parameterized.getActualTypeArguments()[0]);
	}

	/**
	 * Returns the raw (non-generic) type for this type.
	 */
	public final Class<? super T> getRawType() {
		return rawType;
	}

	/**
	 * Gets underlying {@code Type} instance.
	 */
	public final Type getType() {
		return type;
	}

	@Override
	public final boolean equals(Object o) {
		return o instanceof TypeToken
				&& $Gson$Types.equals(type, ((TypeToken<?>) o).type);
	}

	@Override
	public final int hashCode() {
		return this.hash;
	}

	@Override
	public final String toString() {
		return $Gson$Types.typeToString(type);
	}

	TypeToken(Type type) {
		this.type = $Gson$Types.canonicalize($Gson$Preconditions.checkNotNull(type));
		this.rawType = (Class<? super T>) $Gson$Types.getRawType(this.type);
		this.hash = this.type.hashCode();
	}

}
