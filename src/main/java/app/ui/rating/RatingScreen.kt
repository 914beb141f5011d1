/*
 * Renders the rating prompt: five tappable stars, a Lottie title animation that matches the chosen
 * star count, a checkbox row, and a bottom text that also toggles the checkbox. Composing the
 * screen stores the current SCAN_COUNT under LAST_ASKED through the view model's prefs. The star
 * choice and the checkbox flag live only in remembered Compose state. Each recomposition rereads
 * them to pick the animation, the star icons and the bottom message.
 */
package app.ui.rating

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Checkbox
import androidx.compose.material.CheckboxDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.R
import app.theme.AppColors
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition

@Composable
fun RatingScreen(viewModel: RatingViewModel) {
    val prefs = viewModel.prefs

    // Remember the scan count at which the rating was last asked
    with(prefs){
        // This runs each time the function body executes, so LAST_ASKED follows the scan count at
        // the latest composition. 0 is passed as the fallback for a missing SCAN_COUNT.
        editor.putInt("LAST_ASKED", prefs.prefs.getInt("SCAN_COUNT", 0)).apply()
    }
    // 0 means no star is chosen. Taps set it to a value from 1 to 5, and nothing here sets it back
    // to 0.
    var selectedStar by remember { mutableStateOf(0) }

    // For example, 3 gives rating_title_3, while 0 or any value outside 1..5 falls through to
    // rating_title_0.
    val animation: Int = when(selectedStar){
            1 -> R.raw.rating_title_1
            2 -> R.raw.rating_title_2
            3 -> R.raw.rating_title_3
            4 -> R.raw.rating_title_4
            5 -> R.raw.rating_title_5
            else -> R.raw.rating_title_0
        }

    // A new animation id builds a new spec, so the composition reloads whenever the selected star
    // changes.
    val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(animation))
    // Play once while no star is selected, loop forever afterwards
    val progress = animateLottieCompositionAsState(
        composition,
        speed = 1f,
        iterations = if( selectedStar == 0)
            1
        else
            Integer.MAX_VALUE
    )


    // Only the top corners are rounded. The border and the background use the same shape, so the
    // gradient outline follows the fill.
    Column(modifier = Modifier
        .fillMaxWidth()
        .border(1.dp, Brush.linearGradient(listOf(AppColors.f, AppColors.g), Offset.Zero, Offset.Infinite), RoundedCornerShape(topStart = 30.dp, topEnd = 30.dp))
        .background(
            AppColors.a(MaterialTheme.colors), RoundedCornerShape(topStart = 30.dp, topEnd = 30.dp)
        )
        .padding(24.dp, 32.dp, 24.dp, 32.dp),

        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top,
    ) {
        // The flag starts unchecked and is kept across recompositions. It drives both the checkbox
        // and the choice of the bottom message.
        var checked by remember { mutableStateOf(false) }

        // Progress is passed as a lambda, so the animated value is read when the animation draws
        // rather than during composition.
        LottieAnimation(composition, { progress.value },
            modifier = Modifier.width(120.dp).height(120.dp))
        Text(stringResource(R.string.title_text), modifier = Modifier.padding(24.dp, 24.dp, 24.dp, 4.dp), color = AppColors.g(MaterialTheme.colors), fontSize = 20.sp, fontFamily = FontFamily(Font(2131296258)), textAlign = TextAlign.Center)

        Row(modifier = Modifier.padding(top = 4.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
            // Star i shows the red icon when i <= selectedStar; for example, selectedStar 3 marks
            // stars 1 to 3. Tapping star i sets selectedStar to i. The tint colour depends only on
            // whether the theme is light.
            for (i in 1..5) {
                Image(
                    painter = painterResource(
                        if (i <= selectedStar) R.drawable.ic_star_red_24dp else R.drawable.ic_star_gray_24dp
                    ),
                    contentDescription = "Star",
                    modifier = Modifier
                        .padding(8.dp, 0.dp, 8.dp, 0.dp)
                        .size(36.dp)
                        .clickable { selectedStar = i },
                    colorFilter = ColorFilter.tint(
                        Color(
                            if (MaterialTheme.colors.isLight) 0xFFFF9800 else 0xFFFFA51F
                        )
                    )
                )
            }
        }
        Row(modifier = Modifier.padding(top = 32.dp, end = 16.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
            Checkbox(checked = checked, onCheckedChange = {
                checked = it }, colors = CheckboxDefaults.colors(AppColors.b, AppColors.b))
            Text(stringResource(R.string.rating_dont_ask),
                fontSize = 18.sp,
                color = AppColors.g(MaterialTheme.colors),
                fontFamily = FontFamily(Font(2131296259))
            )
        }

        // The thanks text appears only while checked is true and no star is chosen. For example,
        // checked with selectedStar 0 shows rating_thanks, but selectedStar 2 shows privacy_text.
        // Tapping this text also flips checked, so it works as a second toggle.
        Text(stringResource(if(checked && selectedStar < 1) R.string.rating_thanks else R.string.privacy_text), modifier = Modifier
            .padding(top = 18.dp)
            .border(1.dp, Brush.linearGradient(listOf(AppColors.f, AppColors.g), Offset.Zero, Offset.Infinite), RoundedCornerShape(90.dp))
            .fillMaxWidth()
            .padding(top = 8.dp, bottom = 8.dp)
            .clickable { checked = !checked },
            color = AppColors.g(MaterialTheme.colors),
            fontSize = 18.sp,
            fontFamily = FontFamily(Font(2131296259)),
            textAlign = TextAlign.Center
        )
    }
}
