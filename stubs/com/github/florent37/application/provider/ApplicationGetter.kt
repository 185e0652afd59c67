// Stand-in for florent37's application-provider (com.github.florent37.application.provider), which no
// registry here serves: the callers import getApplication() as a function, so it is one here.
package com.github.florent37.application.provider

import android.app.Application

fun getApplication(): Application? = application
