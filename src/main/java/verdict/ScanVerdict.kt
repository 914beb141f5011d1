package verdict

/** A detailed-scan verdict, as the backend names it in ScanUrlResponse.finalResult; the ordinal is the danger level. */
enum class ScanVerdict {
    SAFE,
    CAUTION,
    ALERT,
    DANGER
}
