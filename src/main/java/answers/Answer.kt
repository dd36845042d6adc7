package answers

import java.math.BigDecimal

/**
 * An answer as the expression calculator reads it: which code and row it is, whether it is
 * checked, and its open values.
 */
interface Answer {
    var code: Long?
    var row: Long?
    var isChecked: Boolean
    var valueNum: BigDecimal?
    var valueTxt: String?
}
