/*
 * Supplies coroutine dispatchers backed by executors that a ComponentContainer holds. Each
 * instance keeps a variant number fixed at construction. create looks up the Executor registered
 * under the qualifier that the variant selects and wraps it in a new ExecutorDispatcher. The
 * companion holds one ready instance for each variant from 0 to 3.
 */
package app.util4

import components.FloatSource
import components.QualifiedKey
import container.ComponentContainer
import coroutines.ExecutorDispatcher
import qualifiers.BackgroundExecutorQualifier
import qualifiers.BlockingExecutorQualifier
import qualifiers.IoQualifier
import qualifiers.LightweightExecutorQualifier

import java.util.concurrent.Executor

class ExecutorComponentFactory(private val variant: Int) : FloatSource {
    override fun create(container: ComponentContainer): Any =
        when (variant) {
            0 -> {
                // The lookup key pairs the qualifier class with Executor, and the result is cast
                // to Executor before it is wrapped.
                ExecutorDispatcher(
                    container.get(
                        QualifiedKey(
                            BackgroundExecutorQualifier::class.java, Executor::class.java
                        )
                    ) as Executor
                )
            }

            1 -> {
                ExecutorDispatcher(
                    container.get(
                        QualifiedKey(
                            LightweightExecutorQualifier::class.java, Executor::class.java
                        )
                    ) as Executor
                )
            }

            2 -> {
                ExecutorDispatcher(
                    container.get(
                        QualifiedKey(
                            BlockingExecutorQualifier::class.java, Executor::class.java
                        )
                    ) as Executor
                )
            }

            else -> {
                ExecutorDispatcher(
                    container.get(
                        QualifiedKey(
                            IoQualifier::class.java, Executor::class.java
                        )
                    ) as Executor
                )
            }
        }


    companion object {
        /**
         * qualifiedExecutorA to qualifiedExecutorD map in order to the background, lightweight,
         * blocking and IO executors.
         */
        val qualifiedExecutorA: FloatSource =
            ExecutorComponentFactory(0)
        val qualifiedExecutorB: FloatSource =
            ExecutorComponentFactory(1)
        val qualifiedExecutorC: FloatSource =
            ExecutorComponentFactory(2)
        val qualifiedExecutorD: FloatSource =
            ExecutorComponentFactory(3)
    }
}
