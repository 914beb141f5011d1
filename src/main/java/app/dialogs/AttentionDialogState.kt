package app.dialogs

/** One setup requirement on the secure-browsing screen: its title, message and the action that meets it. */
class AttentionDialogState(
    val title: String,
    val message: String,
    val onAction: (AttentionDialogState) -> Unit
)
