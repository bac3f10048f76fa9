/*
 * Kotlin reflection helpers for Java callers. One maps a KClass to its boxed Java class, and the
 * other wraps a Java Class in a KClass through Reflection.
 */
package app.reflect

import kotlin.jvm.internal.ClassBasedDeclarationContainer
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KClass
import java.lang.Boolean as JavaBoolean
import java.lang.Byte as JavaByte
import java.lang.Double as JavaDouble
import java.lang.Float as JavaFloat
import java.lang.Long as JavaLong
import java.lang.Short as JavaShort

val <T : Any>KClass<T>.javaObjectType: Class<T>
    /**
     * JvmName fixes the getter name that Java code calls.
     */
    @JvmName("getJavaObjectType")
    get() = (this as ClassBasedDeclarationContainer).jClass.run {
        // Only primitive classes are remapped, by name: int gives Integer and void gives Void. Any
        // other class is returned as is.
        if (isPrimitive) {
            @Suppress("UNCHECKED_CAST")
            when (name) {
                "boolean" -> JavaBoolean::class.java
                "char" -> Character::class.java
                "byte" -> JavaByte::class.java
                "short" -> JavaShort::class.java
                "int" -> Integer::class.java
                "float" -> JavaFloat::class.java
                "long" -> JavaLong::class.java
                "double" -> JavaDouble::class.java
                "void" -> Void::class.java
                else -> this
            } as Class<T>
        } else this as Class<T>
    }

val <T : Any> Class<T>.kotlinClass: KClass<T>
    @JvmName("getKotlinClass")
    get() = Reflection.getOrCreateKotlinClass(this) as KClass<T>
