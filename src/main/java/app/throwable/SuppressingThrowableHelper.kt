package app.throwable

import app.platform.ThrowableSuppressionBase

open class SuppressingThrowableHelper : ThrowableSuppressionBase() {
    final override fun addSuppressedSafely(cause: Throwable, exception: Throwable) {
        // addSuppressed is used from API 19 on, or when the SDK version is unknown
        val sdkVersion = AndroidVersion.sdkVersion
        if (sdkVersion == null || sdkVersion >= 19) {
            cause.addSuppressed(exception)
        } else {
            // Throwable.addSuppressed does not exist below API 19, so older versions defer to the
            // base class.
            super.addSuppressedSafely(cause, exception)
        }
    }
}
