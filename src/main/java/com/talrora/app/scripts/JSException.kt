package com.talrora.app.scripts

import com.talrora.app.helpers.ExceptionBase

/**
 * Класс исключения при работе с JavaScript
 */
class JSException : ExceptionBase {
    /**
     * Takes either a message resource id with format arguments or a ready message text.
     */
    constructor(messageId: Int, vararg args: Any?) : super(messageId, *args)
    constructor(message: String?) : super(message)
}
