package listener

import com.google.android.gms.tasks.OnSuccessListener

/** Adapts a Kotlin function to a Task success listener; [arity] is kept as the callers give it. */
class FunctionSuccessListener(
    private val function: (Any?) -> Any?,
    private val arity: Int
) : OnSuccessListener<Any?> {
    override fun onSuccess(result: Any?) {
        function(result)
    }
}
