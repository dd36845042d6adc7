/*
 * Declares the app's Glide module, leaving Glide's default configuration unchanged.
 */
package com.talrora.app.helpers

import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule

@GlideModule
class SurveyStudioGlideModule : AppGlideModule()
