/*
 * A restricted suspend lambda that, given an o6.k_2 scope, reads e.N() and passes values to
 * scope.a. It passes either a single p_2 state's e, or the e of each p_2 node found after the list
 * head. Its fields keep the loop position, so a suspended call resumes at the next node.
 */
package r6

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.RestrictedSuspendLambda

class C0_2(completion: Continuation<Any?>?, @JvmField val e: D0_2) :
    RestrictedSuspendLambda(2, completion), Function2<o6.k_2, Continuation<Unit>, Any?> {

    /**
     * a, b and d save the list head, the current node and the scope across a suspension. d first
     * holds the value that create received.
     */
    @JvmField
    var a: G0_2? = null

    @JvmField
    var b: w6.i_2? = null

    // Resume point of invokeSuspend
    @JvmField
    var c: Int = 0

    @JvmField
    var d: Any? = null

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        val lambda = C0_2(completion as Continuation<Any?>, e)
        lambda.d = value
        return lambda
    }

    override fun invoke(p1: o6.k_2, p2: Continuation<Unit>): Any? {
        return (create(p1, p2) as C0_2).invokeSuspend(Unit)
    }

    override fun invokeSuspend(result: Any?): Any? {
        val suspended = COROUTINE_SUSPENDED
        val label = c
        val list: G0_2?
        val scope: o6.k_2
        var node: w6.i_2
        if (label != 0) {
            if (label == 1) {
                return Unit
            }
            if (label != 2) {
                throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
            val current = b!!
            list = a
            scope = d as o6.k_2
            // Resumes after the node that suspended. With nodes X, Y, Z where Y suspended at label
            // 2, the walk continues from Y.f(), which is Z.
            node = current.f()
        } else {
            scope = d as o6.k_2
            val state = e.N()
            if (state is p_2) {
                val child = state.e
                c = 1
                if (scope.a(this, child) === suspended) {
                    return suspended
                }
                return Unit
            }
            // A state that is neither p_2 nor o0_2, or an o0_2 with no list, yields nothing.
            if (state !is o0_2) {
                return Unit
            }
            list = state.b()
            if (list == null) {
                return Unit
            }
            node = list.e() as w6.i_2
        }
        // Walk the nodes after the list head and hand each p_2 node's e to the scope
        while (node != list) {
            if (node is p_2) {
                d = scope
                a = list
                b = node
                c = 2
                if (scope.a(this, node.e) === suspended) {
                    return suspended
                }
            }
            node = node.f()
        }
        return Unit
    }
}
