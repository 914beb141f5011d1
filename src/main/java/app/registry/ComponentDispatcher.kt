package app.registry

import android.util.Log
import com.google.android.gms.tasks.OnFailureListener

// Shared callback implementation. (R8 had merged library internals into it: they are in
// ComponentDispatcherLibraryParts.kt, out of the build.)
class ComponentDispatcher(private val kind: Int) :
    OnFailureListener {

    override fun onFailure(melapsed: Exception) {
        Log.e("ContentValues", "showUserReviewDialog: ", melapsed)
    }
}
