package app.di

import kotlin.jvm.functions.Function0

// Mode 0 yields the preferences editor, any other mode the preferences themselves
class PrefsAccessor constructor(private val owner: PrefsManager, private val mode: Int) : Function0<Any> {
    override fun invoke(): Any {
        return when (mode) {
             // Both branches open the same file; mode 0 is Context.MODE_PRIVATE.
             0 -> owner.context.getSharedPreferences("LINKPROTECTOR_PREFS", 0).edit()
            else -> owner.context.getSharedPreferences("LINKPROTECTOR_PREFS", 0)
        }
    }
}
