package chooser

/** The copy and share actions of the in-app browser (built by ActionThunk kind 3). */
class ChooserCallbacks {
    var onCopyClick: () -> Unit = {}
    var onShareClick: () -> Unit = {}
}
