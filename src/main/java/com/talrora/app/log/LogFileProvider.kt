/*
 * Exposes files through the AndroidX FileProvider under its own class name, adding no behaviour.
 */
package com.talrora.app.log

import androidx.core.content.FileProvider

class LogFileProvider : FileProvider()
