// Library internals that R8 merged into ViewUtils (Guava-style argument checks and Play Core's
// reflection helpers), moved here unchanged. Nothing in the app's own code calls them; this file
// stays out of the build (tools/out-of-build.txt).
package app.util2

import androidx.camera.camera2.internal.a_2
import com.google.android.play.core.splitinstall.internal.zzbl
import java.io.File
import java.io.Serializable
import java.lang.reflect.Field
import java.lang.reflect.Method
import java.util.ArrayList
import java.util.Arrays
import app.builders.TreeBuilder
import app.nodes.RootNode
import app.nodes.TreeNode
import app.reflection.ArrayFieldAccessor
import app.data.BaseRepository

/**
 * The class is abstract and has only a companion object, so its helpers are called on the class
 * name without an instance.
 */
abstract class ViewUtilsLibraryParts {

    companion object {

        /**
         * Throws NullPointerException for a null key or value. The key is checked first, so key
         * null with value 5 gives "null key in entry: null=5".
         */
        fun checkNotNullEntry(key: Any?, value: Any?) {
            if (key == null) {
                throw NullPointerException("null key in entry: null=$value")
            }

            if (value == null) {
                throw NullPointerException(
                    "null value in entry: $key=null"
                )
            }
        }

        fun checkSizeAndStep(size: Int, step: Int) {

            // Size 3 with step 3 passes; size 0 or step -1 fails with IllegalArgumentException.
            if (size <= 0 || step <= 0) {

                // When size and step differ, the message names both of them; when they are equal,
                // for example both 0, it names only the size.
                val message = if (size != step) {

                    a_2.g(size, step, "Both size ", " and step ", " must be greater than zero.")

                } else {

                    a_2.h(
                        size,
                        "size ",
                        " must be greater than zero."
                    )
                }

                throw IllegalArgumentException(message.toString())
            }
        }

        /**
         * Returns a lazy Iterator: the block runs only as far as next() pulls it, pausing at each
         * yield.
         */
        fun <T> buildFlow(
            block: suspend SequenceScope<T>.() -> Unit
        ): Iterator<T> {

            return iterator(block)
        }


        /**
         * If the root is a RootNode with a repository, that repository is returned. Otherwise a
         * new BaseRepository over a fresh TreeBuilder is built on each call and not stored.
         */
        fun getOrCreateRoot(
            node: TreeNode
        ): BaseRepository {

            val root: TreeNode =
                node.root()

            val rootNode =
                root as? RootNode

            val repository =
                rootNode?.repository

            if (repository != null) {

                return repository
            }

            return BaseRepository(
                TreeBuilder()
            )
        }

        /**
         * The field is looked up through findField, so inherited and private fields work and a
         * missing one throws. The last argument is the class of an empty array of the given type.
         */
        fun fieldAccessor(
            fieldName: String,
            type: Class<*>,
            obj: Any
        ): ArrayFieldAccessor {

            return ArrayFieldAccessor(
                obj,
                findField(obj, fieldName),
                17,
                java.lang.reflect.Array.newInstance(
                    type,
                    0
                ).javaClass
            )
        }

        /**
         * The method is looked up with File as its middle parameter type. A failed lookup throws
         * from findMethod, outside the try.
         */
        fun invokeMethodWithFile(
            obj: Any,
            methodName: String,
            argType1: Class<*>,
            arg1: ArrayList<Any?>,
            arg2: File,
            argType3: Class<*>,
            arg3: ArrayList<Any?>
        ): Array<Any?>? {

            val method = findMethod(
                obj.javaClass,
                methodName,
                argType1,
                File::class.java,
                argType3
            )

            try {

                // Class.cast passes null through, which is why the result is nullable.
                return Array<Any?>::class.java.cast(
                    method.invoke(
                        obj,
                        arg1,
                        arg2,
                        arg3
                    )
                )

            } catch (e: Exception) {

                // Errors from the invoke or the cast are rethrown as zzbl, with the method name,
                // the receiver type and the cause. This includes exceptions thrown inside the
                // target, which arrive wrapped in InvocationTargetException.
                throw zzbl(
                    "Failed to invoke method $methodName on an object of type ${obj.javaClass}",
                    e
                )
            }
        }

        /**
         * Searches obj's class, then each superclass in turn, for a declared field, so the most
         * derived match wins.
         */
        fun findField(
            obj: Any,
            fieldName: String
        ): Field {

            var clazz: Class<*>? =
                obj.javaClass

            while (clazz != null) {

                try {

                    val field =
                        clazz.getDeclaredField(
                            fieldName
                        )

                    // Private fields are made accessible before the field is returned.
                    if (!field.isAccessible) {

                        field.isAccessible =
                            true
                    }

                    return field

                } catch (e: NoSuchFieldException) {

                    // When the field is not declared here, the search moves one class up. The
                    // superclass of Object is null, which ends the loop.
                    clazz =
                        clazz.superclass
                }
            }

            // This is reached only after the whole class chain has been searched.
            throw zzbl(
                a_2.m(
                    "Failed to find a field named ",
                    fieldName,
                    " on an object of instance ",
                    obj.javaClass.name
                )
            )
        }

        /**
         * Does the same upward walk as findField, but parameter types must match exactly. A null
         * clazz skips the loop and throws at once.
         */
        fun findMethod(
            clazz: Class<*>?,
            methodName: String,
            vararg parameterTypes: Class<*>
        ): Method {

            var currentClass: Class<*>? =
                clazz

            while (currentClass != null) {

                try {

                    val method =
                        currentClass.getDeclaredMethod(
                            methodName,
                            *parameterTypes
                        )

                    if (!method.isAccessible) {

                        method.isAccessible =
                            true
                    }

                    return method

                } catch (e: NoSuchMethodException) {

                    currentClass =
                        currentClass.superclass
                }
            }

            // The message names the starting class, not the class where the search stopped.
            throw zzbl(
                String.format(
                    "Could not find a method named %s with parameters %s in type %s",
                    methodName,
                    Arrays.asList(
                        *parameterTypes
                    ),
                    clazz
                )
            )
        }

        /**
         * The single-argument form: if resultType does not fit, the ClassCastException is also
         * rethrown as zzbl.
         */
        fun invokeMethod(
            obj: Any,
            methodName: String,
            resultType: Class<*>,
            argType: Class<*>,
            arg: Serializable
        ): Any? {

            val method = findMethod(
                obj.javaClass,
                methodName,
                argType
            )

            try {

                return resultType.cast(
                    method.invoke(
                        obj,
                        arg
                    )
                )

            } catch (e: Exception) {

                throw zzbl(
                    "Failed to invoke method $methodName on an object of type ${obj.javaClass}",
                    e
                )
            }
        }

    }
}
