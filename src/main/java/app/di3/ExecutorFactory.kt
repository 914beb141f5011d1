/*
 * Maps four executor kinds to factories that look up a qualified Executor in a ComponentContainer
 * and wrap it in an ExecutorDispatcherImpl. Each constant supplies its own create for FloatSource.
 * The lookup key pairs a qualifier annotation class with Executor. The untyped result is cast to
 * Executor, so a container entry of another type raises ClassCastException.
 */
package app.di3

import components.FloatSource
import components.Qualified
import container.ComponentContainer

import app.coroutines.internal.ExecutorDispatcherImpl

import qualifiers.BackgroundExecutorQualifier
import qualifiers.BlockingExecutorQualifier
import qualifiers.IoQualifier
import qualifiers.LightweightExecutorQualifier

import java.util.concurrent.Executor

/**
 * Ids run 0 to 3 in declaration order, matching each constant's ordinal.
 */
internal enum class ExecutorFactory(private val id: Int) : FloatSource {
    BACKGROUND(0) {
        override fun create(container: ComponentContainer): Any {
            val executor: Executor = container.get(
                Qualified(
                    BackgroundExecutorQualifier::class.java,
                    Executor::class.java
                )
            ) as Executor
            // Each create call builds a new wrapper around the looked-up executor.
            return ExecutorDispatcherImpl(executor)
        }
    },
    LIGHTWEIGHT(1) {
        override fun create(container: ComponentContainer): Any {
            val executor: Executor = container.get(
                Qualified(
                    LightweightExecutorQualifier::class.java,
                    Executor::class.java
                )
            ) as Executor
            return ExecutorDispatcherImpl(executor)
        }
    },
    BLOCKING(2) {
        override fun create(container: ComponentContainer): Any {
            val executor: Executor = container.get(
                Qualified(
                    BlockingExecutorQualifier::class.java,
                    Executor::class.java
                )
            ) as Executor
            return ExecutorDispatcherImpl(executor)
        }
    },
    /**
     * UI resolves its executor through IoQualifier.
     */
    UI(3) {
        override fun create(container: ComponentContainer): Any {
            val executor: Executor =
                container.get(Qualified(IoQualifier::class.java, Executor::class.java)) as Executor
            return ExecutorDispatcherImpl(executor)
        }
    };
}
