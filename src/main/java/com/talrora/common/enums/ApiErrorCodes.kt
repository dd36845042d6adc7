/*
 * Fixed integer codes for API error results, with UnknownError as -1 and None as 0; unlike its
 * neighbours, this enum does not implement IntEnum.
 */
package com.talrora.common.enums

enum class ApiErrorCodes(val value: Int) {
    UnknownError(-1),
    None(0),
    AppObsolete(1),
    UserNotFound(2),
    NotAuthorized(3),
    NotFound(4),
    InvalidData(5),
    InternalError(6),
    ProjectClosed(7),
    NotAllowed(8)
}
