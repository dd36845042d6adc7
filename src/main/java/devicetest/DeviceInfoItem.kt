package devicetest

/**
 * One line of the device test's property list: [isSufficient] is null for plain facts, else whether
 * the device meets the need that [description] explains.
 */
class DeviceInfoItem(
    val title: String,
    val value: String,
    val isSufficient: Boolean?,
    val description: String? = null
)
