package helper

object HelperPlugin {
    /**
     * The number of '.' characters in [text]; "a.b.example.com" gives 3.
     */
    fun countDots(text: String): Int = text.count { it == '.' }
}
