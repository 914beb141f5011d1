/*
 * Static helpers sit in a companion object with @JvmStatic, so Java callers can reach them as
 * plain static methods. The class holds no state, and each call stands alone. The helpers count
 * dots, compare nullable values, parse hex with an optional 0x prefix, snap a value onto an
 * arithmetic progression, send text through a share chooser, check email shape, and attach a
 * suppressed exception by reflection.
 */
package auth.helper

import android.content.Context
import android.content.Intent
import com.pelsanix.linkprotector.R
import java.math.BigInteger
import java.util.regex.Matcher
import java.util.regex.Pattern

abstract class AuthHelper {

    companion object {
        @JvmStatic
        fun countDots(str: String): Int {
            var number = 0
            for (i in 0 until str.length) {
                if (str[i].equals('.', ignoreCase = true))
                    number++
            }
            return number
        }

        @JvmStatic
        fun equalsNullable(a: Any?, b: Any?): Boolean {
            // Kotlin == is null-aware, so two nulls compare equal and a null against a non-null
            // gives false.
            return if (a == b) true else false
        }

        //metodo para converter hexadecimal em bigInteger
        @JvmStatic
        fun hexToBigInteger(hex: String): BigInteger {
            var hex = hex
            hex = when {
                // Either case of the prefix is dropped first, because the radix-16 BigInteger
                // constructor rejects the x with NumberFormatException.
                hex.startsWith("0x") -> hex.substring(2)
                hex.startsWith("0X") -> hex.substring(2)
                else -> hex
            }
            // this asserts that hex contains only valid "hex" characters
            return BigInteger(hex, 16)
        }

        //calcula o último elemento da progressão de value até target com passo step
        @JvmStatic
        fun roundToStep(value: Int, target: Int, step: Int): Int {
            var output = target
            if (step > 0) {
                if (value < target) {
                    // Both residues are normalized into 0..step-1 so that negative inputs work,
                    // and b is the gap between them. For value 3, target 10, step 4: 2 - 3 = -1,
                    // normalized to 3, so the output is 10 - 3 = 7, the last of 3, 7, 11 not above
                    // 10.
                    var b: Int = (target % step + if (target % step < 0) step else 0) - (value % step + if (value % step < 0) step else 0)
                    b = b % step + if (b % step < 0) step else 0
                    output = target - if (b < 0) b + step else b
                }
            } else if (step < 0) {
                if (value > target) {
                    val i = -step;
                    // This mirrors the positive case downward. For value 10, target 3, step -4: 2
                    // - 3 = -1, normalized to 3, so the output is 6, the last of 10, 6, 2 not
                    // below 3.
                    var b: Int = value % i + if (value % i < 0) i else 0
                    b -= target % i + if (target % i < 0) i else 0
                    b = b % i + if (b % i < 0) i else 0
                    output = target + if (b < 0) b + i else b
                }
            } else {
                throw IllegalArgumentException("Step is zero.")
            }
            return output
        }

        @JvmStatic
        fun shareText(context: Context, text: String?) {
            val share = Intent(Intent.ACTION_SEND)
            share.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name))
            share.type = "text/plain"
            share.putExtra(Intent.EXTRA_TEXT, text)
            context.startActivity(Intent.createChooser(share, context.getString(R.string.address)))
        }

        //validar email
        @JvmStatic
        fun isValidEmail(email: String): Boolean {
            val emailPattern: Pattern =
                Pattern.compile("^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,6}$", Pattern.CASE_INSENSITIVE)
            val matcher: Matcher = emailPattern.matcher(email)
            // Matching is not enough: any address containing '+' is rejected, even though the
            // pattern accepts it before the @.
            return if (!matcher.find()) false else !email.contains("+")
        }

        @JvmStatic
        fun addSuppressed(e: Throwable, e2: Throwable) {
            // Lookup and invocation errors are swallowed, so a failure leaves e unchanged instead
            // of throwing.
            try {
                Throwable::class.java.getDeclaredMethod(
                    "addSuppressed",
                    Throwable::class.java
                ).invoke(e, e2)
            } catch (exception: Exception) {
            }
        }
    }
}
