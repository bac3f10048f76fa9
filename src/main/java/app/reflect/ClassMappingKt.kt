package app.reflect

import kotlin.jvm.internal.c_2
import kotlin.jvm.internal.k_2
import reflect.KClassType

val <T : Any>KClassType<T>.javaObjectType: Class<T>
    @JvmName("getJavaObjectType")
    get() = (this as c_2).a().run {
        // Non-primitive classes and any unlisted primitive name are returned unchanged.
        if (isPrimitive) {
            @Suppress("UNCHECKED_CAST")
            when (name) {
                "boolean" -> java.lang.Boolean::class.java
                "char" -> Character::class.java
                "byte" -> java.lang.Byte::class.java
                "short" -> java.lang.Short::class.java
                "int" -> Integer::class.java
                "float" -> java.lang.Float::class.java
                "long" -> java.lang.Long::class.java
                "double" -> java.lang.Double::class.java
                "void" -> Void::class.java
                else -> this
            } as Class<T>
        } else this as Class<T>
    }

val <T : Any> Class<T>.kotlinClass: KClassType<T>
    @JvmName("getKotlinClass")
    get() = k_2.b(this)
