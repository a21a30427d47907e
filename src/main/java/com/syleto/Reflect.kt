/*
 * Each lookup walks from the given class up through its superclasses using declared members, so
 * private and inherited members are both found. findMethod and findField need exact names and
 * parameter types. callMethod and callStaticMethod instead choose a method by name, static flag,
 * argument count and accepts, then go through invoke.
 */
package com.syleto

import java.lang.reflect.Field
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.lang.reflect.Modifier

/**
 * Reflection for the hooks. Members are looked up on the class and then its superclasses and
 * made accessible. A missing class, method or field throws, except in findClassIfExists, which
 * returns null; call arguments match a parameter when it can take them (boxed values match their
 * primitive types, null matches any object type).
 */
object Reflect {

    /**
     * With initialize set to false, static initializers do not run on lookup; a missing class
     * throws ClassNotFoundException.
     */
    fun findClass(name: String, cl: ClassLoader?): Class<*> = Class.forName(name, false, cl)

    fun findClassIfExists(name: String, cl: ClassLoader?): Class<*>? =
        runCatching { findClass(name, cl) }.getOrNull()

    fun findMethod(cls: Class<*>, name: String, vararg types: Class<*>): Method {
        var c: Class<*>? = cls
        while (c != null) {
            // getDeclaredMethod throws when the method is absent, and runCatching turns that into
            // null so the search moves up; a subclass declaration is found before the one it
            // overrides.
            runCatching { c.getDeclaredMethod(name, *types) }.getOrNull()?.let {
                it.isAccessible = true
                return it
            }
            c = c.superclass
        }
        throw NoSuchMethodException("${cls.name}.$name(${types.joinToString { it.name }})")
    }

    fun findField(cls: Class<*>, name: String): Field {
        var c: Class<*>? = cls
        while (c != null) {
            runCatching { c.getDeclaredField(name) }.getOrNull()?.let {
                it.isAccessible = true
                return it
            }
            c = c.superclass
        }
        throw NoSuchFieldException("${cls.name}.$name")
    }

    /**
     * The field is looked up on the runtime class of obj, so a field declared in a subclass
     * shadows a same-named one higher up.
     */
    fun getField(obj: Any, name: String): Any? = findField(obj.javaClass, name).get(obj)

    fun setField(obj: Any, name: String, value: Any?) {
        findField(obj.javaClass, name).set(obj, value)
    }

    fun callMethod(obj: Any, name: String, vararg args: Any?): Any? =
        invoke(findCallable(obj.javaClass, name, false, args), obj, args)

    fun callStaticMethod(cls: Class<*>, name: String, vararg args: Any?): Any? =
        invoke(findCallable(cls, name, true, args), null, args)

    private fun findCallable(cls: Class<*>, name: String, static: Boolean, args: Array<out Any?>): Method {
        var c: Class<*>? = cls
        while (c != null) {
            // The first method getDeclaredMethods lists that accepts every argument is taken;
            // instance calls never match static methods and static calls never match instance
            // ones.
            c.declaredMethods.firstOrNull { m ->
                m.name == name && Modifier.isStatic(m.modifiers) == static &&
                    m.parameterTypes.size == args.size &&
                    m.parameterTypes.indices.all { i -> accepts(m.parameterTypes[i], args[i]) }
            }?.let {
                it.isAccessible = true
                return it
            }
            c = c.superclass
        }
        throw NoSuchMethodException("${cls.name}.$name with ${args.size} argument(s)")
    }

    /**
     * A primitive parameter is compared against its boxed class. For an int parameter,
     * javaObjectType gives Integer, so the argument 5 matches, null is rejected, and a Long
     * argument does not match because there is no widening.
     */
    private fun accepts(type: Class<*>, arg: Any?): Boolean =
        if (arg == null) !type.isPrimitive else type.kotlin.javaObjectType.isInstance(arg)

    private fun invoke(m: Method, obj: Any?, args: Array<out Any?>): Any? =
        try {
            m.invoke(obj, *args)
        } catch (e: InvocationTargetException) {
            // Rethrows the exception the called method itself threw instead of the reflection
            // wrapper.
            throw e.targetException
        }
}
