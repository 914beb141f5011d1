package app.theme.ui

import android.view.View

import app.binding.FormBinding
import app.settings.ThemeMode

/**
 * [View.OnClickListener] for one theme option of [ThemeDialogFragment].
 *
 * Highlights the clicked option via [ThemeDialogFragment.applyThemeColors] and stores it
 * as [ThemeDialogFragment.userChoice].
 *
 * @param themeDialogFragment The dialog that owns the selection.
 * @param binding             The dialog's view binding.
 * @param option              0 = system default, 1 = dark, any other value = light.
 */
class ThemeChoiceClickListener(
    private val themeDialogFragment: ThemeDialogFragment,
    private val binding: FormBinding,
    private val option: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        // Any option other than 0 or 1 selects light, so the value 2 that the dialog passes for
        // light relies on this fallback.
        when (option) {
            0 -> {
                // Only the highlight and userChoice change here; the preference is written only by
                // the confirm listener.
                themeDialogFragment.applyThemeColors(binding.tvSystemDefault)
                themeDialogFragment.userChoice = ThemeMode.SYSTEM_DEFAULT
            }

            1 -> {
                themeDialogFragment.applyThemeColors(binding.tvDark)
                themeDialogFragment.userChoice = ThemeMode.DARK
            }

            else -> {
                themeDialogFragment.applyThemeColors(binding.tvLight)
                themeDialogFragment.userChoice = ThemeMode.LIGHT
            }
        }
    }
}
